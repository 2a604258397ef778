/*
 * Hides chosen contact-detail fields on a shared form layout and themes the rest. The caller
 * passes field ids through setVisibleItems. onActivityCreated then does three things: it localizes
 * the labels, runs initViews to hide each listed field's input and divider line (collapsing the
 * field's group once nothing in it still shows), and recolors every label and line for the current
 * theme. The static visibleControlMapping links each field id to its control triple, while
 * TitleTextList and lineList drive the recoloring.
 */
package com.syvivan.syvivan.common.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;

import java.util.HashMap;
import java.util.Map;

public class BaseNewFieldFragment extends BaseFragment {

    /**
     * Each triple is {field view id, enclosing group id or -1 when the field has no group, divider
     * line id}. initViews reads the slots by index 0, 1 and 2, so this order must hold.
     */
    protected static final int[] middleNameControls = {R.id.contactMiddleNameEdit, -1, R.id.contactMiddleNameEdit_div_line};
    protected static final int[] employeeNumberControls = {R.id.contactEmployeeNumberEdit, -1, R.id.contactEmployeeNumberEdit_div_line};
    /**
     * Job title and department share job_info_group, so that group can only collapse once neither
     * still shows. The phone and address triples share their groups the same way.
     */
    protected static final int[] jobTitleControls = {R.id.contactJobTitleEdit, R.id.job_info_group, R.id.contactJobTitle_div_line};
    protected static final int[] departmentControls = {R.id.contactDepartmentEdit, R.id.job_info_group, R.id.contactDepartment_div_line};
    protected static final int[] workPhoneControls = {R.id.contactMobileEdit1, R.id.phone_group, R.id.contactMobileEdit1_div_line};
    protected static final int[] homePhoneControls = {R.id.contactMobileEdit2, R.id.phone_group, R.id.contactMobileEdit2_div_line};
    protected static final int[] workAddressControls = {R.id.contactAddressLinear1, R.id.address_group, R.id.contactAddressLinear1_div_line};
    protected static final int[] homeAddressControls = {R.id.contactAddressLinear2, R.id.address_group, R.id.contactAddressLinear2_div_line};
    protected static final int[] otherAddressControls = {R.id.contactAddressLinear3, R.id.address_group, R.id.contactAddressLinear3_div_line};
    protected static final int[] websiteControls = {R.id.contactWebsiteEdit, -1, R.id.contactWebsite_div_line};

    protected static final int[] messageControls = {R.id.contactNoteEdit, -1, R.id.contactNote_div_line};

    protected static final int[] workExperienceControls = {R.id.contactWorkExperienceEdit, -1, R.id.contactWorkExperienceEdit_div_line};
    protected static final int[] educationControls = {R.id.contactEducationEdit, -1, R.id.contactEducationEdit_div_line};
    protected static final int[] careerFieldControls = {R.id.contactCareerFieldEdit, -1, R.id.contactCareerFieldEdit_div_line};
    protected static final int[] skillControls = {R.id.contactSkillEdit, -1, R.id.contactSkillEdit_div_line};
    protected static final int[] snsControls = {R.id.contactSNSEdit, -1, R.id.contactSNSEdit_div_line};

    /**
     * Keyed by the first element of each triple. initViews skips ids that are not keys here, so a
     * new field needs both a triple and an entry in the static block.
     */
    protected static Map<Integer, int[]> visibleControlMapping;

    /**
     * Ids of fields to hide, set through setVisibleItems. initViews iterates it with no null
     * check, so it must be set before onActivityCreated.
     */
    private int[] mVisibleItems;

    static {
        visibleControlMapping = new HashMap<Integer, int[]>();
        visibleControlMapping.put(R.id.contactMiddleNameEdit, middleNameControls);
        visibleControlMapping.put(R.id.contactEmployeeNumberEdit, employeeNumberControls);
        visibleControlMapping.put(R.id.contactJobTitleEdit, jobTitleControls);
        visibleControlMapping.put(R.id.contactDepartmentEdit, departmentControls);
        visibleControlMapping.put(R.id.contactMobileEdit1, workPhoneControls);
        visibleControlMapping.put(R.id.contactMobileEdit2, homePhoneControls);
        visibleControlMapping.put(R.id.contactAddressLinear1, workAddressControls);
        visibleControlMapping.put(R.id.contactAddressLinear2, homeAddressControls);
        visibleControlMapping.put(R.id.contactAddressLinear3, otherAddressControls);
        visibleControlMapping.put(R.id.contactWebsiteEdit, websiteControls);
        visibleControlMapping.put(R.id.contactNoteEdit, messageControls);
        visibleControlMapping.put(R.id.contactSNSEdit, snsControls);
        visibleControlMapping.put(R.id.contactSkillEdit, skillControls);
        visibleControlMapping.put(R.id.contactEducationEdit, educationControls);
        visibleControlMapping.put(R.id.contactWorkExperienceEdit, workExperienceControls);
        visibleControlMapping.put(R.id.contactCareerFieldEdit, careerFieldControls);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. Every lookup in this class goes through getView(), so all
        // field, group and line ids must exist in this layout.
        View view = inflater.inflate(R.layout.fragment_base_new_field, container, false);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // These steps run before super.onActivityCreated, so they finish before BaseFragment's
        // onActivityCreated registers this fragment's tag with the activity. getView() already
        // works here because onCreateView has returned.
        localizeLabels();
        initViews();
        initTextView();
        initLineView();
         super.onActivityCreated(savedInstanceState);
    }




    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    /**
     * Re-applies only the label texts on a language change; visibility and colors are left as they
     * are.
     */
    @Override
    public void localize() {
        super.localize();
        localizeLabels();
    }

    private void initViews() {

        LinearLayout mainlay = (LinearLayout) getView().findViewById(R.id.base_new_fields_parent_layout);
        mainlay.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);

        View base_new_fields_parent = getView().findViewById(R.id.base_new_fields_parent);
        base_new_fields_parent.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);
        // The container is INVISIBLE while fields are hidden and goes back to VISIBLE after the
        // loop; it keeps its layout space meanwhile.
        base_new_fields_parent.setVisibility(View.INVISIBLE);
        for (int id : mVisibleItems) {
            log("item id :"+ id);
            // Ids with no mapping entry are ignored, so an unknown id leaves the form unchanged.
            if (visibleControlMapping.containsKey(id)) {
                int[] controls = visibleControlMapping.get(id);

                // For the -1 slot, findViewById returns null. The parentView check below treats
                // that as a field without a group.
                ViewGroup parentView = (ViewGroup) getView().findViewById(controls[1]);
                View inputView = getView().findViewById(controls[0]);
                View line = getView().findViewById(controls[2]);

                inputView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);

                // The group test runs after each hidden field. Example: with job title and
                // department both listed, hiding job title leaves department visible, so
                // job_info_group stays. After department is hidden, the group becomes GONE if no
                // other child is VISIBLE.
                if (parentView != null) {

                    boolean visibleOK = false;
                    for (int i = 0; i < parentView.getChildCount(); i++) {
                         //서브 그룹의 하나라도 visible 상태이면 그룹도 보여야한다.
                        if (parentView.getChildAt(i).getVisibility() == View.VISIBLE)
                            visibleOK = true;
                    }

                    if (visibleOK == false)
                        parentView.setVisibility(View.GONE);

                }

            }
        }
        base_new_fields_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the given array as is; only ids present in visibleControlMapping have any effect.
     */
    public void setVisibleItems(int[] items) {
        mVisibleItems = items;
    }

    /**
     * Sets the text of each of the sixteen fields from its language key. Runs on activity creation
     * and again from localize.
     */
    private void localizeLabels() {
        applyLocalizedLangauge(R.id.contactMiddleNameEdit, "con_middle_name");
        applyLocalizedLangauge(R.id.contactEmployeeNumberEdit, "con_employee_no");
        applyLocalizedLangauge(R.id.contactJobTitleEdit, "con_job_title");
        applyLocalizedLangauge(R.id.contactDepartmentEdit, "con_department");
        applyLocalizedLangauge(R.id.contactNoteEdit, "con_note");
        applyLocalizedLangauge(R.id.contactMobileEdit1, "con_work_phone");
        applyLocalizedLangauge(R.id.contactMobileEdit2, "con_home_phone");
        applyLocalizedLangauge(R.id.contactAddressLinear1, "con_work_address");
        applyLocalizedLangauge(R.id.contactAddressLinear2, "con_home_address");
        applyLocalizedLangauge(R.id.contactAddressLinear3, "con_other_address");
        applyLocalizedLangauge(R.id.contactWebsiteEdit, "con_website");
        applyLocalizedLangauge(R.id.contactWorkExperienceEdit, "con_work_experience");
        applyLocalizedLangauge(R.id.contactEducationEdit, "con_education");
        applyLocalizedLangauge(R.id.contactCareerFieldEdit, "con_career_field");
        applyLocalizedLangauge(R.id.contactSkillEdit, "con_skills");
        applyLocalizedLangauge(R.id.contactSNSEdit, "con_social_media");
    }

    /**
     * Field ids recolored by initTextView. Each must resolve to a TextView in the layout, since
     * the loop casts without a check.
     */
    int[] TitleTextList = {
            R.id.contactMiddleNameEdit
            , R.id.contactEmployeeNumberEdit
            , R.id.contactJobTitleEdit
            , R.id.contactDepartmentEdit
            , R.id.contactNoteEdit
            , R.id.contactMobileEdit1
            , R.id.contactMobileEdit2
            , R.id.contactAddressLinear1
            , R.id.contactAddressLinear2
            , R.id.contactAddressLinear3
            , R.id.contactWebsiteEdit
            , R.id.contactWorkExperienceEdit
            , R.id.contactEducationEdit
            , R.id.contactCareerFieldEdit
            , R.id.contactSkillEdit
            , R.id.contactSNSEdit
    };

    /**
     * Divider ids recolored by initLineView. The order need not match TitleTextList, since each
     * list is walked on its own.
     */
    int[] lineList = {
            R.id.contactMiddleNameEdit_div_line
            , R.id.contactEmployeeNumberEdit_div_line
            , R.id.contactDepartment_div_line
            , R.id.contactJobTitle_div_line
            , R.id.contactWebsite_div_line
            , R.id.contactMobileEdit1_div_line
            , R.id.contactMobileEdit2_div_line
            , R.id.contactAddressLinear1_div_line
            , R.id.contactAddressLinear2_div_line
            , R.id.contactAddressLinear3_div_line
            , R.id.contactNote_div_line

            , R.id.contactWorkExperienceEdit_div_line
            , R.id.contactEducationEdit_div_line
            , R.id.contactCareerFieldEdit_div_line
            , R.id.contactSkillEdit_div_line
            , R.id.contactSNSEdit_div_line
    };

    private void initTextView() {
        for (int i = 0; i < TitleTextList.length; i++) {
            TextView textview = (TextView) getView().findViewById(TitleTextList[i]);
            // Colors apply regardless of visibility, so hidden fields are recolored too. The dark
            // or light color is chosen from AllThemes.darkTheme at call time.
            textview.setTextColor(Color.parseColor(AllThemes.darkTheme ? "#c7c7c7" : "#1e2126"));
        }
    }

    private void initLineView() {
        for (int i = 0; i < lineList.length; i++) {
            View line = getView().findViewById(lineList[i]);
            // Same theme switch as initTextView, applied as the background color of each divider
            // line.
            line.setBackgroundColor(Color.parseColor(AllThemes.darkTheme ? "#373737" : "#efefef"));
        }
    }
}
