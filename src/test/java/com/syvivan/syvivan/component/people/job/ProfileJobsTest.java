/*
 * Checks the own-profile jobs against the server AppHost runs. Each case runs a job on the calling
 * thread through SeedLogin.posted, collects what the job posted on one bus, and then re-reads the
 * seeded user's profile with ProfileDetailJob to see whether the change was stored. SeedLogin
 * builds the URLs from string resources and gives a fresh params map that carries the session
 * token. Some cases change the shared profile (phone share, time zone, favourite) and then set it
 * back, because the same seeded profile is read again by the other cases.
 */
package com.syvivan.syvivan.component.people.job;

import static com.syvivan.syvivan.component.people.job.SeedLogin.config;
import static com.syvivan.syvivan.component.people.job.SeedLogin.first;
import static com.syvivan.syvivan.component.people.job.SeedLogin.params;
import static com.syvivan.syvivan.component.people.job.SeedLogin.posted;
import static com.syvivan.syvivan.component.people.job.SeedLogin.token;
import static com.syvivan.syvivan.component.people.job.SeedLogin.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.people.adapter.PeopleDepartmentAdapter;
import com.syvivan.syvivan.component.people.model.DepartmentOrgan;
import com.syvivan.syvivan.component.people.model.DepartmentResponse;
import com.syvivan.syvivan.component.people.model.PavChkResponse;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleProfileAction;
import com.syvivan.syvivan.component.people.model.TimeZone;
import com.syvivan.syvivan.component.people.model.TimeZoneListResponse;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** The own-profile jobs of PeopleProfileDetailFragment2, the edit screen and its pickers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Reads the seeded user's profile. setDetailCall(true) is set before posting, and the result
     * is the first People the job posted on BUS_COMPONENTS, or null if it posted none.
     */
    private static People ownProfile() {
        ProfileDetailJob job = new ProfileDetailJob(url(R.string.url_profile_detail), params("loginId", StandInServer.SEED_EMAIL));
        job.setDetailCall(true);
        return first(posted(EventBuses.BUS_COMPONENTS, job), People.class);
    }

    /** The multipart body as saveProfile / updateProfileImage build it: every param a UTF-8 part, plus an optional photo. */
    private static int edit(int urlRes, Map<String, String> p, ByteArrayBody photo) throws Exception {
        // Every map entry becomes a UTF-8 string part, so non-ASCII text such as a status message
        // is sent as written.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (Map.Entry<String, String> e : p.entrySet()) {
            entity.addPart(e.getKey(), new StringBody(e.getValue(), Charset.forName("UTF-8")));
        }
        // A null photo gives a text-only body, which the profile-edit case uses; the image cases
        // always pass one.
        if (photo != null) {
            entity.addPart("photo", photo);
        }
        // config throws AssertionError unless an EventConfig of type 4145 reached BUS_CONFIG, so
        // when this returns the value is always 4145; callers rely on the call only as that check
        // and ignore the result.
        return config(posted(EventBuses.BUS_CONFIG, new PeopleEditJob(url(urlRes), p, entity)), 4145).getConfigType();
    }

    @Test
    public void phoneLockAsksTheScreenToReloadAndIsStored() {
        // The share-status job must post ReloadProfile on the config bus so the screen re-reads,
        // and the stored value must then read back as "N".
        List<Object> events = posted(EventBuses.BUS_CONFIG,
                new ProfileShareStatusJob(url(R.string.url_profile_share_status), params("mobilePhoneYN", "N")));
        assertTrue(events.contains(PeopleProfileAction.ReloadProfile));
        assertEquals("N", ownProfile().getMobilePhoneShare());

        // Turns sharing back on so later profile reads find "Y" again.
        posted(EventBuses.BUS_CONFIG, new ProfileShareStatusJob(url(R.string.url_profile_share_status), params("mobilePhoneYN", "Y")));
        assertEquals("Y", ownProfile().getMobilePhoneShare());
    }

    @Test
    public void timeZonePickedFromTheListIsStoredInTheProfile() {
        // SettingsTimeZoneFragment sends the df token; both servers are the stand-in here
        TimeZoneListResponse zones = first(posted(EventBuses.BUS_COMPONENTS,
                new TimeZoneListJob(url(R.string.url_setting_timezone_list), params())), TimeZoneListResponse.class);
        // Keeping the current zone serves two purposes: the loop picks a different zone, so the
        // assertion at the end cannot pass without a change, and the zone is written back at the
        // end.
        String before = ownProfile().getTimezone();
        // If the list holds only the current zone, no other zone is found and picked stays null.
        String picked = null;
        for (TimeZone z : zones.getTimeZonelList()) {
            if (!z.getEXPRESSION().equals(before)) {
                picked = z.getEXPRESSION();
                break;
            }
        }

        // The update must be acknowledged as config type 4146 on BUS_CONFIG, otherwise config
        // throws before the stored value is compared.
        config(posted(EventBuses.BUS_CONFIG, new TimeZoneUpdateJob(url(R.string.url_profile_timezone_update),
                params("timezone", picked))), 4146);
        assertEquals(picked, ownProfile().getTimezone());

        // Restores the original zone; the acknowledgement of this call is not checked.
        posted(EventBuses.BUS_CONFIG, new TimeZoneUpdateJob(url(R.string.url_profile_timezone_update), params("timezone", before)));
    }

    @Test
    public void profileEditSavesTheTextPartsOfTheEditScreen() throws Exception {
        // The body carries both the "token" from params and a separate dfToken with the same
        // value. stationUrl is the AppHost server's base URL. A null photo keeps the body
        // text-only.
        edit(R.string.url_profile_edit, params("dfToken", token(), "email", StandInServer.SEED_EMAIL,
                "website", "https://sam.example.com", "message", "Out until Monday", "stationUrl", com.syvivan.syvivan.AppHost.server().baseUrl()), null);

        // A fresh read shows whether the website and message parts were stored.
        People me = ownProfile();
        assertEquals("https://sam.example.com", me.getWebsite());
        assertEquals("Out until Monday", me.getMessage());
    }

    @Test
    public void photoUploadSetsThePhotoAndAnEmptyDelJpgClearsIt() throws Exception {
        // A small non-empty image body, sent as the photo part, so the profile gets a photo.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};
        edit(R.string.url_profile_image_update, params(), new ByteArrayBody(jpeg, "profile.jpg"));
        assertFalse(ownProfile().getPhoto().isEmpty());

        // The same endpoint with an empty body named del.jpg must leave the photo field as an
        // empty string rather than keep the earlier upload.
        edit(R.string.url_profile_image_update, params(), new ByteArrayBody(new byte[0], "del.jpg"));
        assertEquals("", ownProfile().getPhoto());
    }

    @Test
    public void departmentPickerRootArrivesAsDepartmentResponseOnTheConfigBus() {
        // An empty id asks for the top level. The reply arrives as a DepartmentResponse on
        // BUS_CONFIG, not on the components bus.
        DepartmentResponse root = first(posted(EventBuses.BUS_CONFIG, new DepartmentListJob(url(R.string.url_people_department_list),
                params("id", "", "appId", "com.syvivan.syvivan"))), DepartmentResponse.class);

        assertEquals("Example Station", root.getOrganization().getName());
        // The top level has no parent department.
        assertNull(root.getUpperDept());
    }

    @Test
    public void departmentRowsHandedBackToTheAdapterStayListed() {
        DepartmentResponse root = first(posted(EventBuses.BUS_CONFIG, new DepartmentListJob(url(R.string.url_people_department_list),
                params("id", "", "appId", "com.syvivan.syvivan"))), DepartmentResponse.class);
        // Copying into a new list keeps root's own list untouched. Adding the organization row
        // makes rows one more than the number of departments.
        List<DepartmentOrgan> depts = new ArrayList<DepartmentOrgan>(root.getDepts());
        depts.add(root.getOrganization());
        int rows = depts.size();

        PeopleDepartmentAdapter adapter = new PeopleDepartmentAdapter(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                new ArrayList<DepartmentOrgan>());
        adapter.setDataSource(depts);
        // Handing the adapter its own data source back is the case under test. Afterwards both the
        // adapter's count and the caller's list must still equal rows.
        adapter.setDataSource(adapter.getDataSource());
        assertEquals(rows, adapter.getCount());
        assertEquals(rows, depts.size());
    }

    @Test
    public void favouriteCheckFollowsTheStar() {
        // The user favourites their own profile. Adding must be acknowledged as 4163 and deleting
        // as 6516. Each step is followed by a favourite check by email, which must report true
        // after the add and false after the delete.
        String me = ownProfile().getId();
        config(posted(EventBuses.BUS_CONFIG,
                new PeopleFavoriteAddJob(url(R.string.url_profile_favourite_add), params("member_id", me))), 4163);
        assertTrue(first(posted(EventBuses.BUS_COMPONENTS, new ProfilePavChkJob(url(R.string.url_people_favourite_check),
                params("email", StandInServer.SEED_EMAIL))), PavChkResponse.class).isCheck());

        config(posted(EventBuses.BUS_CONFIG,
                new PeopleFavoriteDeleteJob(url(R.string.url_profile_favourite_delete), params("member_id", me))), 6516);
        assertFalse(first(posted(EventBuses.BUS_COMPONENTS, new ProfilePavChkJob(url(R.string.url_people_favourite_check),
                params("email", StandInServer.SEED_EMAIL))), PavChkResponse.class).isCheck());
    }

    @Test
    public void expiredTokenGoesToTheExceptionBusWithTheServerCode() {
        // params has already put the real session token. Overwriting it with "expired" makes the
        // server reject the call, and the server reports error code 4.
        Map<String, String> p = params("id", "");
        p.put("token", "expired");
        // The two posted calls are nested so that a single job run is watched on both buses. The
        // inner call catches the exception event, and the outer call checks that no
        // DepartmentResponse reached the config bus.
        List<Object> configs = posted(EventBuses.BUS_CONFIG, () -> {
            List<Object> errors = posted(EventBuses.BUS_EXCEPTION, new DepartmentListJob(url(R.string.url_people_department_list), p));
            assertEquals(4, first(errors, BaseExceptionEvent.class).getException().getErrorCode());
        });
        assertNull(first(configs, DepartmentResponse.class));
    }

    @Test
    public void unreachableServerIsCode1AndNoReload() {
        // HttpConnector swallows the connect failure and returns null, so the job sees an empty reply (code 1), not 404
        List<Object> configs = posted(EventBuses.BUS_CONFIG, () -> {
            // The share change goes to an address where nothing answers. It must produce an
            // exception event with code 1, and the config bus must not get ReloadProfile, so the
            // screen is not told to reload after a change that failed.
            List<Object> errors = posted(EventBuses.BUS_EXCEPTION, new ProfileShareStatusJob(
                    "http://127.0.0.1:1/java/profile_share_status", params("emailYN", "Y")));
            assertEquals(1, first(errors, BaseExceptionEvent.class).getException().getErrorCode());
        });
        assertFalse(configs.contains(PeopleProfileAction.ReloadProfile));
    }
}
