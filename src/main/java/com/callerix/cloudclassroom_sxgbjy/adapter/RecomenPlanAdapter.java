/*
 * Shows recommended teaching plans, each row holding a nested list of its child plans. Clicking a
 * row with no children opens CoursePlanActivity with that plan. Clicking a row that has children
 * toggles the nested list instead. The expanded state is kept as a Boolean in the nested
 * RecyclerView's tag. The nested PlanItemAdapter starts empty and receives the children through
 * setData on each expansion. Each row also loads the plan logo with Picasso and formats two
 * credit-hour lines with the numeric value coloured.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendPlan;
import com.callerix.cloudclassroom_sxgbjy.ui.CoursePlanActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐教学计划
 */
public class RecomenPlanAdapter extends RecyclerView.Adapter {
    private final List<RecommendPlan> list;

    public RecomenPlanAdapter(List<RecommendPlan> recommend_plan) {
        this.list = recommend_plan;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_recommend_plan,
                null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Each row gets its own nested adapter, starting with an empty list; onBindViewHolder
        // casts getAdapter() back to PlanItemAdapter, so this pairing must hold.
        recyclerView.setAdapter(new PlanItemAdapter(new ArrayList<RecommendPlan>()));
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the row's
        // views are looked up from itemView at bind time.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RecommendPlan recommendPlan = list.get(position);
        final RecyclerView recyclerView = (RecyclerView) holder.itemView.findViewById(R.id.recyclerView);
        View layout = holder.itemView.findViewById(R.id.layout);
        // Binding resets the row to collapsed, so a recycled row never starts expanded, and the
        // tag is always a Boolean before any click unboxes it.
        recyclerView.setTag(false);
        recyclerView.setVisibility(View.GONE);

        Context ctx = recyclerView.getContext();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendPlan.children == null || recommendPlan.children.size() == 0) {
                    Intent intent = new Intent(v.getContext(), CoursePlanActivity.class);
                    // Plans with a null or empty children list open the plan screen directly,
                    // passing the plan as the "plan" extra.
                    intent.putExtra("plan", recommendPlan);
                    v.getContext().startActivity(intent);
                } else {
                    boolean expanded = (boolean) recyclerView.getTag();
                    if (!expanded) {
                        recyclerView.setVisibility(View.VISIBLE);
                        holder.itemView.setOnClickListener(null);

                        PlanItemAdapter adapter = (PlanItemAdapter) recyclerView.getAdapter();
                        // Children are handed over on every expansion, and setData notifies the
                        // nested list to redraw.
                        adapter.setData(recommendPlan.children);
                        recyclerView.scrollToPosition(position);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                    // The stored state flips after acting, so the next click does the opposite.
                    recyclerView.setTag(!expanded);
                }
            }
        });

        TextView tvCredit = (TextView) holder.itemView.findViewById(R.id.tv_credit);
        TextView tvCredit2 = (TextView) holder.itemView.findViewById(R.id.tv_credit2);
        TextView tvName = (TextView) holder.itemView.findViewById(R.id.tv_name);
        ImageView imgLogo = (ImageView) holder.itemView.findViewById(R.id.logo);
        // logo is a server-relative path appended to the base address; Picasso loads it
        // asynchronously into the view.
        Picasso.with(ctx).load("http://www.classroom.example" + recommendPlan.logo).into(imgLogo);

        tvName.setText(recommendPlan.planName);
        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        String credit = recommendPlan.credithour;
        // credithour must be non-null, since its length is read below. indexOf finds its first
        // occurrence in the formatted text. For example, if credit "12" first appears at index 3,
        // the blue span covers indices 3 to 5, end exclusive.
        String tvCreditStr = String.format(ctx.getResources().getString(R.string.tv_credit), credit);
        int start = tvCreditStr.indexOf(credit);
        int end = start + credit.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvCreditStr);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCredit.setText(spannableStringBuilder);

        credit = recommendPlan.select_creditHour;
        // Same highlighting for the selected credit hours, in the progress colour;
        // select_creditHour must also be non-null.
        String tvCredit2Str = String.format(ctx.getResources().getString(R.string.tv_credit2), credit);
        start = tvCredit2Str.indexOf(credit);
        end = start + credit.length();
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(tvCredit2Str);
        spannableStringBuilder2.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.progress)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCredit2.setText(spannableStringBuilder2);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PlanItemAdapter extends RecyclerView.Adapter {

        /**
         * Replaced wholesale by setData; the list is held by reference, not copied.
         */
        private List<RecommendPlan> list;

        public PlanItemAdapter(List<RecommendPlan> recommend_plan) {
            this.list = recommend_plan;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(parent.getContext(), R.layout.plan_text_item, null);
            return new RecyclerView.ViewHolder(inflate) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecommendPlan recommendPlan = list.get(position);
            TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tv_title);
            tvTitle.setText(recommendPlan.planName);

            // Each child row opens CoursePlanActivity with that child plan as the "plan" extra.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), CoursePlanActivity.class);
                    intent.putExtra("plan", recommendPlan);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        void setData(List<RecommendPlan> recommend_plan) {
            this.list = recommend_plan;
            notifyDataSetChanged();
        }
    }

}
