/*
 * Abstract base for a folder list with pull-to-refresh and an add-folder button. onCreate builds
 * the BaseFolderAdapter and marks the current folder as selected. onActivityCreated binds the
 * list, routes pulls to syncFolders and the add button to addFolders, which subclasses implement.
 * showAddFolderDialog collects a name and passes only non-empty names to addFolder.
 * dismissLoadingBar also ends the list's refresh animation.
 */
package com.syvivan.syvivan.common.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.BaseFolderAdapter;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;

public abstract class BaseFolderListFragment extends BaseFragment {
    private BaseFolderAdapter mAdapter;
    private SlidePullToRefreshListView mfolerListView;

    //当前文件的目录
    private String currentFolderId;

    public String getCurrentFolderId() {
        return currentFolderId;
    }

    public void setCurrentFolderId(String currentFolderId) {
        this.currentFolderId = currentFolderId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The selection is copied from currentFolderId during onCreate, so setCurrentFolderId must
        // be called before then to take effect; later changes do not reach the adapter here.
        mAdapter = new BaseFolderAdapter(this.getLayoutInflater(), getThemeColor());
        //选中的文件ID
        mAdapter.setSelectedItemId(getCurrentFolderId());
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {

        return pInflater.inflate(R.layout.fragment_base_folders, pContainer, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // getView() is available here because onCreateView has already returned.
        mfolerListView =
                (SlidePullToRefreshListView) getView().findViewById(R.id.base_folders_list);
        mfolerListView.setAdapter(mAdapter);

        mfolerListView.setOnItemClickListener(getOnItemClickListener());
        mfolerListView.setOnItemLongClickListener(getItemLongClickListener());

        //设置刷新事件
        mfolerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {

                // Keeps the indicator showing while syncFolders runs; it ends when
                // dismissLoadingBar calls onRefreshComplete.
                refreshView.setRefreshing();
                syncFolders();

            }
        });


        ImageButton btn_add_folder = (ImageButton) getView().findViewById(R.id.btn_add_folder);
        //添加目录事件
        btn_add_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFolders();
            }
        });
        // The superclass call comes last, after all list and button wiring is done.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void dismissLoadingBar() {
        super.dismissLoadingBar();
        // mfolerListView is assigned only in onActivityCreated, so this override needs that step
        // to have run first.
        mfolerListView.onRefreshComplete();
    }

    /**
     * 添加文件夹
     */
    public abstract void addFolders();

    public BaseFolderAdapter getFolderAdapter() {
        // Reads the adapter back from the list rather than returning the field directly.
        return (BaseFolderAdapter) mfolerListView.getAdapter();
    }

    /**
     * No-op by default; subclasses override it to create the folder. It is only reached with a
     * non-empty name.
     */
    protected void addFolder(String folderName) {
    }

    /**
     * 同步文件夹
     */
    public abstract void syncFolders();


    /**
     * 添加文件夹对话框
     */
    protected void showAddFolderDialog() {

        //创建一个输入框
        final EditText input = new EditText(getApplicationContext());
        // A single-line field with the DONE action turns Enter into an editor action instead of a
        // newline, which the listener at the end of this method handles.
        input.setSingleLine(true);
        //设置下操作类型，避免回车键弹出，在这里选择了完成
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final String btnDone = getLocalizedString("btn_done"),
                btnCancel = getLocalizedString("btn_cancel");


        //创建一个事件监听
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dlg, int index) {
                String folderName = input.getText().toString();
                // BUTTON2 and BUTTON1 are the older names for the negative (cancel) and positive
                // (done) buttons.
                switch (index) {
                    case AlertDialog.BUTTON2: {
                        dlg.dismiss();
                        break;
                    }
                    case AlertDialog.BUTTON1: {
                        // An empty name shows a toast and returns without dismissing, so the
                        // dialog stays open for another try.
                        if (StringUtils.isEmpty(folderName)) {
                            showShortToast("toast_filestorage_invalid_foldername");
                            return;
                        } else {
                            addFolder(folderName);
                            dlg.dismiss();
                        }
                    }
                    break;
                }
            }
        };

        final AlertDialog.Builder ad =
                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        ad.setMessage(getLocalizedString("cm_add_folder_info"));

        ad.setView(input);

        //创建我们对话框
        ad.setPositiveButton(btnDone, listener);
        ad.setNegativeButton(btnCancel, listener);
        final AlertDialog dialog = ad.show();

        // Replacing the positive button's click listener after show() stops the automatic dismiss;
        // getButton returns the button only once the dialog is shown. The dialog now closes only
        // when a valid name reaches addFolder.
        dialog.getButton(AlertDialog.BUTTON1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(dialog, AlertDialog.BUTTON1);
            }
        });

        //输入框默认获取焦点
        SoftKeyboardUtils.showSoftKeyBoardForView(input);

        //添加文件目录回车事件
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Empty input is consumed silently, with no toast, unlike the Done button
                    // path.
                    if (v.length() == 0)
                        return true;
                    // Enter takes the same path as pressing Done, so validation and dismissal stay
                    // in one place.
                    listener.onClick(dialog, AlertDialog.BUTTON1);
                    return true;
                }
                return false;
            }
        });
    }
}
