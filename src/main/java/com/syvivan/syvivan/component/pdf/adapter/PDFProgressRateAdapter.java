/*
 * Backs a RecyclerView list of PDFProgress rows, each showing a title, a bar sized by progress, a
 * percentage label and a count over total. Callers fill it through setDataSource or
 * appendDataSource, and both notify the view. Binding then computes each row's percentage and
 * resizes the bar by rewriting the row's ConstraintSet.
 */
package com.syvivan.syvivan.component.pdf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.component.pdf.model.PDFProgress;

import java.util.ArrayList;
import java.util.List;

public class PDFProgressRateAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LanguagePackManager mLangMgr;
    private String TAG = PDFProgressRateAdapter.class.getName();
    private List<PDFProgress> list;
    boolean isUtcMode = false;

    public PDFProgressRateAdapter(Context context) {

        this.mContext = context;
        mLangMgr = LanguagePackManager.getInstance(context);
        list = new ArrayList<>();
    }

    public void setUtcMode(boolean isUtcMode) {
        this.isUtcMode = isUtcMode;
    }

    public boolean isUtcMode() {
        return isUtcMode;
    }

    /**
     * Empties the list without notifying the RecyclerView; the next setDataSource or
     * appendDataSource call sends the refresh.
     */
    public void clearDataSource() {
        list.clear();
    }

    /**
     * Returns the live backing list, so changes made through it affect what the adapter shows.
     */
    public List<PDFProgress> getDataSource() {
        return this.list;
    }

    public void appendDataSource(List<PDFProgress> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument list do
     * not reach the adapter.
     */
    public void setDataSource(List<PDFProgress> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public PDFProgress getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pdf_progress_rate, parent, false);

        return new PDFProgressRateViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PDFProgress item = getItem(position);
        PDFProgressRateViewHolder viewHolder = (PDFProgressRateViewHolder) holder;

        viewHolder.title.setText(item.getTitle());

        // Casting the total to float makes the division fractional: for view 3 and total 8, per is
        // 0.375, then 37.5 after scaling.
        double per = item.getView() / (float) item.getTotal();
        per *= 100;

        // Rounding gives 38 in that example, so perForLayout becomes 0.38; a ratio above 100 shows
        // its real percentage as text, but the bar is capped at full width.
        int perInt = (int) Math.round(per);
        // fraction of the bar's parent width, 0.0 .. 1.0
        double perForLayout = per >= 100 ? 1.0 : perInt / 100.0;

        // From 90% upward the label moves to perFront and perBack is hidden. INVISIBLE keeps both
        // views' space, so the row does not shift when the label switches.
        if (perInt >= 90) {
            viewHolder.perBack.setVisibility(View.INVISIBLE);
            viewHolder.perFront.setVisibility(View.VISIBLE);
            viewHolder.perFront.setText(perInt + "%");
        } else {
            viewHolder.perBack.setVisibility(View.VISIBLE);
            viewHolder.perFront.setVisibility(View.INVISIBLE);
            viewHolder.perBack.setText(perInt + "%");
        }
        viewHolder.perTotal.setText(item.getView() + "/" + item.getTotal());
        // Clones barParent's current constraints, sets the bar's width as a fraction of the parent
        // and applies them back. Doing this on every bind replaces a width left over from a
        // recycled row.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(viewHolder.barParent);
        cs.constrainPercentWidth(viewHolder.bar.getId(), (float) perForLayout);
        cs.applyTo(viewHolder.barParent);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class PDFProgressRateViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View bar;
        ConstraintLayout barParent;
        TextView perBack;
        TextView perFront;
        TextView perTotal;

        public PDFProgressRateViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.list_item_pdf_progress_title);
            barParent = (ConstraintLayout) itemView.findViewById(R.id.list_item_pdf_progress_bar_parent);
            bar = itemView.findViewById(R.id.list_item_pdf_progress_bar);
            perBack = (TextView) itemView.findViewById(R.id.list_item_pdf_progress_per_bak);
            perFront = (TextView) itemView.findViewById(R.id.list_item_pdf_progress_per_front);
            perTotal = (TextView) itemView.findViewById(R.id.list_item_pdf_progress_total_per);
        }
    }
}
