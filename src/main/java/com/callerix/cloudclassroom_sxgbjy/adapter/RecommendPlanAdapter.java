/*
 * Supplies rows for a list of recommended plans. Each row shows a bold plan name, a logo loaded
 * with Picasso, two credit lines with their number coloured, and a nested vertical RecyclerView.
 * The nested list, its ten-item inner adapter and a global-layout listener are set up only when a
 * row is first inflated. That listener pins the nested list's height to the sum of its first three
 * children. Text and image are refilled on every getView call, including for recycled rows.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendPlan;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendPlanAdapter extends BaseAdapter {
    private List<RecommendPlan> list;

    public RecommendPlanAdapter(List<RecommendPlan> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count is fixed at three, whatever the list holds; getItem reads the list
        // directly, so the list needs at least three entries when it is called.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        // Only a freshly inflated row gets its layout manager, listener and adapter; a recycled
        // view keeps those from its first setup.
        if (convertView == null) {
            convertView = View.inflate(ctx, R.layout.item_recommend_plan, null);
            final RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // Last height this listener wrote; it starts at 0.
                int height;

                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    // Returns once the stored height is already in the params or is the measured
                    // height, so the params are not rewritten on every later layout pass. On the
                    // first pass, a params or measured height of 0 also returns early.
                    if (height == layoutParams.height || height == recyclerView.getMeasuredHeight()) {
                        return;
                    }
                    // Sum the heights of at most the first three children
                    int totalHeight = 0;
                    int i = 0;
                    // With children measured at 150 each, i=0 gives 150, i=1 gives 300, and i=2
                    // gives 450 before the break; two children give 300, and none gives 0.
                    while (i < recyclerView.getChildCount()) {
                        View childAt = recyclerView.getChildAt(i);
                        totalHeight += childAt.getMeasuredHeight();
                        if (i >= 2)
                            break;
                        i++;
                    }
                    height = totalHeight;
                    layoutParams.height = totalHeight;
                    recyclerView.setLayoutParams(layoutParams);

                }
            });
            recyclerView.setAdapter(new RecyclerView.Adapter() {

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TextView textView = new TextView(parent.getContext());
                    // Each inner item is a 150 by 150 pixel TextView, so three of them add up to
                    // the 450 the listener sets.
                    textView.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
                    textView.setBackgroundResource(R.color.red);
                    return new RecyclerView.ViewHolder(textView) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    TextView tv = (TextView) holder.itemView;
                    tv.setText("A -> " + position);
                }

                @Override
                public int getItemCount() {
                    return 10;
                }
            });
        }
        // The fields shown come from this locally built RecommendPlan with fixed values, not from
        // list or position.
        RecommendPlan recommendPlan = new RecommendPlan();
        recommendPlan.planName = "abcd";
        recommendPlan.credithour = "123";
        recommendPlan.select_creditHour = "123";
        TextView tvCredit = (TextView) convertView.findViewById(R.id.tv_credit);
        TextView tvCredit2 = (TextView) convertView.findViewById(R.id.tv_credit2);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.logo);
        // The logo path is appended to the site's base address, and Picasso loads it into imgLogo.
        Picasso.with(ctx).load("http://www.learning-portal.example" + recommendPlan.logo).into(imgLogo);
        tvName.setText(recommendPlan.planName);
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        String credit = recommendPlan.credithour;
        String str = String.format(ctx.getResources().getString(R.string.tv_credit), credit);
        // Only the credit number is coloured: its first occurrence in the formatted text marks the
        // span. For example, if the text were "Credits 123", start would be 8 and end 11. The
        // value must appear in the text, or indexOf gives -1 for start.
        int start = str.indexOf(credit);
        int end = start + credit.length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCredit.setText(style);

        // Same steps for the selected credit hours, coloured with the progress colour instead of
        // blue.
        credit = recommendPlan.select_creditHour;
        str = String.format(ctx.getResources().getString(R.string.tv_credit2), credit);
        start = str.indexOf(credit);
        end = start + credit.length();
        style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.progress)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCredit2.setText(style);
        return convertView;
    }

}
