/*
 * Builds a two-page template picker in which each page is a two-column RecyclerView grid: the
 * first page holds work templates and the second holds the others. A row tap goes from
 * TemplateAdapter's listener to this adapter. For a work row, the adapter marks it selected by
 * showing its edit overlay, and the overlay's button later reports the choice through
 * EditClickListener. For a row on the other page, the adapter reports the choice to
 * onClickTemplate straight away. lastClickHolder is the shared selection state, and clearSelected
 * runs before each new row is marked so only one overlay shows. getTemplateId turns a page and a
 * row into one id.
 */
package com.pelvomex.daka.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvomex.daka.R;

public class BottomDialogPagerAdapter extends PagerAdapter {
    /**
     * Receives template choices and is read at click time by the row handler and by
     * EditClickListener, so it may be set after the pages are built; while null, a tap only
     * toggles the overlay.
     */
    public OnClickTemplate onClickTemplate = null;
    /**
     * The one work row whose edit overlay is showing, across both pages; null when nothing is
     * selected.
     */
    private TemplateViewHolder lastClickHolder = null;
    private final Context context;

    public BottomDialogPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Hides the overlay of the remembered row and detaches its edit listener, so the old row no
     * longer reports taps once another row is selected.
     */
    public void clearSelected() {
        if (lastClickHolder != null) {
            lastClickHolder.editBg.setVisibility(View.GONE);
            lastClickHolder.edit.setVisibility(View.GONE);
            lastClickHolder.edit.setOnClickListener(null);
        }
        lastClickHolder = null;
    }

    @Override
    public int getCount() {
        // Page 0 holds the work templates and page 1 the others; instantiateItem derives isWork
        // from this index.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A child already in the container at this index is reused, with its holder read back from
        // the view tag, so a page that is still attached is not inflated or wired again.
        boolean isWork = position <= 0;
        View view = container.getChildAt(position);
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.pageritem_home_dialog_template, null);
            holder = new ViewHolder();
            holder.templateList = view.findViewById(R.id.rv_templateList);
            holder.templateList.setLayoutManager(new GridLayoutManager(context, 2));
            holder.adapter = new TemplateAdapter(context, isWork);
            // Work rows get the overlay and an EditClickListener and report only vip=false here,
            // because their vip=true report comes later from the edit button. A row on the other
            // page reports vip=true and then vip=false from the block below, so onClickTemplate is
            // called twice for it.
            holder.adapter.onClickItemListener = clickedHolder -> {
                clearSelected();
                if (clickedHolder.isWork) {
                    clickedHolder.editBg.setVisibility(View.VISIBLE);
                    clickedHolder.edit.setVisibility(View.VISIBLE);
                    clickedHolder.edit.setOnClickListener(new EditClickListener(this, clickedHolder));
                    lastClickHolder = clickedHolder;
                } else if (onClickTemplate != null) {
                    onClickTemplate.onClick(clickedHolder.isWork, clickedHolder.position, true);
                }
                if (onClickTemplate != null) {
                    onClickTemplate.onClick(clickedHolder.isWork, clickedHolder.position, false);
                }
            };
            // The tag set next carries the holder that the reuse branch reads back.
            container.addView(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.templateList.setAdapter(holder.adapter);
        return view;
    }

    public static abstract class OnClickTemplate {
        public abstract boolean allowClick(boolean isWork, int position);

        /**
         * vip is true for a tap on a non-work row or on the edit button, and false for the
         * follow-up report of every row tap.
         */
        public abstract void onClick(boolean isWork, int position, boolean vip);
        /**
         * Maps both pages into one id range: work rows 0–7 keep their position and rows 0–9 of the
         * other page shift by 8, so row 2 there gives 10 and no two ids collide.
         */
        public int getTemplateId(boolean isWork, int position) {
            return isWork ? position : position + 8;
        }
    }

    public static class ViewHolder {
        public RecyclerView templateList;
        public TemplateAdapter adapter;

        /**
         * Private so only the pager adapter creates it; there is one holder per page, stored as
         * the page view's tag.
         */
        private ViewHolder() {}
    }

    public static class TemplateViewHolder extends RecyclerView.ViewHolder {
        /**
         * isWork and position are rewritten on every bind, so a handler that reads them at tap
         * time sees the template the row currently shows.
         */
        public boolean isWork;
        public int position;
        public ImageView picture;
        public TextView name;
        public View editTimeMark;
        public View vipMark;
        /**
         * editBg and edit together form the overlay of the selected work row; each bind hides
         * them.
         */
        public View editBg;
        public View edit;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
        private final Context context;
        private final boolean isWork;
        /**
         * Private, but the enclosing adapter assigns it, which Java allows for nested classes;
         * while it is null, row taps do nothing.
         */
        private OnClickItemListener onClickItemListener = null;

        private TemplateAdapter(Context context, boolean isWork) {
            this.context = context;
            this.isWork = isWork;
        }

        public interface OnClickItemListener {
            void onClick(TemplateViewHolder holder);
        }

        @NonNull
        @Override
        public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.griditem_home_dialog_template, null);
            TemplateViewHolder holder = new TemplateViewHolder(view);
            holder.picture = view.findViewById(R.id.img_picture);
            holder.name = view.findViewById(R.id.tv_name);
            holder.editTimeMark = view.findViewById(R.id.tv_editable);
            holder.vipMark = view.findViewById(R.id.img_vip);
            holder.editBg = view.findViewById(R.id.v_editBg);
            holder.edit = view.findViewById(R.id.tv_edit);
            return holder;
        }

        /**
         * Positions 0–7 pick a drawable per page, 8 and 9 exist only on the other page, and any
         * other position falls back to the background drawable.
         */
        private int getImage(int position) {
            switch (position) {
                case 0:
                    return isWork
                            ? R.drawable.ic_template_work_0
                            : R.drawable.ic_template_general_0;
                case 1:
                    return isWork
                            ? R.drawable.ic_template_work_1
                            : R.drawable.ic_template_general_1;
                case 2:
                    return isWork
                            ? R.drawable.ic_template_work_2
                            : R.drawable.ic_template_general_2;
                case 3:
                    return isWork
                            ? R.drawable.ic_template_work_3
                            : R.drawable.ic_template_general_3;
                case 4:
                    return isWork
                            ? R.drawable.ic_template_work_4
                            : R.drawable.ic_template_general_4;
                case 5:
                    return isWork
                            ? R.drawable.ic_template_work_5
                            : R.drawable.ic_template_general_5;
                case 6:
                    return isWork
                            ? R.drawable.ic_template_work_6
                            : R.drawable.ic_template_general_6;
                case 7:
                    return isWork
                            ? R.drawable.ic_template_work_7
                            : R.drawable.ic_template_general_7;
                case 8:
                    return R.drawable.ic_template_general_8;
                case 9:
                    return R.drawable.ic_template_general_9;
            }
            return R.drawable.ic_home_dialog_template_bg;
        }

        /**
         * Uses the same position scheme as getImage, with a generic name for any position outside
         * 0–9.
         */
        private String getName(int position) {
            switch (position) {
                case 0:
                    return isWork ? "执勤水印" : "坚持即是胜利";
                case 1:
                    return isWork ? "秒表水印" : "随心记";
                case 2:
                    return isWork ? "考勤打卡" : "日食记";
                case 3:
                    return isWork ? "考勤打卡" : "幸福时光";
                case 4:
                    return isWork ? "时间地点天气" : "美好心情";
                case 5:
                    return isWork ? "打卡" : "日期水印";
                case 6:
                    return isWork ? "打卡" : "时间水印";
                case 7:
                    return isWork ? "共同抗疫" : "圆角日历";
                case 8:
                    return "此刻打卡";
                case 9:
                    return "地点打卡";
                default:
                    return "水印模板";
            }
        }

        @Override
        public int getItemCount() {
            // Eight work rows and ten others, so the cases for positions 8 and 9 in getImage and
            // getName are reached only when isWork is false.
            return isWork ? 8 : 10;
        }

        @Override
        public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
            holder.isWork = isWork;
            holder.position = position;
            holder.picture.setImageDrawable(ContextCompat.getDrawable(context, getImage(position)));
            holder.name.setText(getName(position));
            // A recycled row may still carry the edit overlay of the template it showed before.
            holder.editBg.setVisibility(View.GONE);
            holder.edit.setVisibility(View.GONE);
            holder.edit.setOnClickListener(null);
            // The listener captures the holder rather than the position, so it reports whatever
            // isWork and position the holder has at the moment of the tap.
            holder.itemView.setOnClickListener(v -> {
                if (onClickItemListener != null) {
                    onClickItemListener.onClick(holder);
                }
            });
            // The VIP mark shows on every work row except the first.
            if (isWork && position != 0) {
                holder.vipMark.setVisibility(View.VISIBLE);
            } else {
                holder.vipMark.setVisibility(View.GONE);
            }
            // The editable mark shows on all work rows and on no rows of the other page.
            if (isWork) {
                holder.editTimeMark.setVisibility(View.VISIBLE);
            } else {
                holder.editTimeMark.setVisibility(View.GONE);
            }
        }
    }
}
