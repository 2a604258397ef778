package com.syvivan.syvivan.component.pdf.fragment;

import static com.syvivan.syvivan.component.filestorage.fragment.StorageScreens.until;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.AppHost;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.component.pdf.adapter.PDFProgressRateAdapter;
import com.syvivan.syvivan.component.settings.fragment.SettingsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PDF reading-progress list as the drawer's row opens it: it shows the PDFs the server counts. */
@RunWith(RobolectricTestRunner.class)
public class PDFProgressRateFragmentTest {

    @Test
    public void listShowsTheServersPdfs() throws Exception {
        PDFProgressRateFragment screen = new PDFProgressRateFragment();
        SettingsHost.open(screen, PDFProgressRateFragment.TAG);
        RecyclerView rows = screen.getView().findViewById(R.id.progress_rate_list);
        until(new AppHost(false, null), () -> ((PDFProgressRateAdapter) rows.getAdapter()).getDataSource().stream()
                .anyMatch(pdf -> "Handbook.pdf".equals(pdf.getTitle())));
    }
}
