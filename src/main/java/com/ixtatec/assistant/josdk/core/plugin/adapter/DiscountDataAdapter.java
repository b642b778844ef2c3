/*
 * Binds a list of coupons, each with a selection check mark, to list rows. The list belongs to the
 * caller. Each time a row is bound, its money, background, texts and checked state are read from
 * the coupon at its position. Inflated rows keep a ViewHolder in their tag, so recycled rows skip
 * the view lookups.
 */
package com.ixtatec.assistant.josdk.core.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtatec.assistant.R;
import com.ixtatec.assistant.josdk.core.plugin.entity.DiscountEntity;

import java.math.BigDecimal;
import java.util.List;

public class DiscountDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied: the caller's edits, such as toggling isSelected, appear after
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    List<DiscountEntity.DataBean.CouponsBean> data;

    public DiscountDataAdapter(Context context, List<DiscountEntity.DataBean.CouponsBean> coupons) {
        mContext = context;
        data = coupons;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only a fresh row is inflated and has its views looked up; a recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gg_discount_data_item, null);
            viewHolder = new ViewHolder();
            viewHolder.discount_money_content = (TextView) convertView.findViewById(R.id.discount_money_content);
            viewHolder.discount_special_type = (TextView) convertView.findViewById(R.id.discount_special_type);
            viewHolder.discount_desc = (TextView) convertView.findViewById(R.id.discount_desc);
            viewHolder.discount_money_root = (RelativeLayout) convertView.findViewById(R.id.discount_money_root);
            viewHolder.tvScope = (TextView) convertView.findViewById(R.id.tv_scope);
            viewHolder.tvCondition = (TextView) convertView.findViewById(R.id.tv_condition);
            viewHolder.tvLimit = (TextView) convertView.findViewById(R.id.tv_limit);
            // Typed as Checkable so that any checkable widget in the layout fits; the generic
            // findViewById needs no cast here.
            viewHolder.cb_select = convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DiscountEntity.DataBean.CouponsBean couponsBean = data.get(position);
        // Kinds other than 4 get the layout's own background, as a new row has it.
        if (couponsBean.getKind() == 4) {
            viewHolder.discount_money_root.setBackgroundResource(R.drawable.gg_coupon_off);
        } else {
            viewHolder.discount_money_root.setBackgroundResource(R.drawable.gg_coupon_discount_price);
        }
        // The rebate is in fen; 250 shows as "2.5元" and 1000 as "10元".
        viewHolder.discount_money_content.setText(String.format("%s元", BigDecimal.valueOf(couponsBean.getRebate(), 2).stripTrailingZeros().toPlainString()));
        viewHolder.discount_desc.setText(couponsBean.getTitle());
        viewHolder.tvScope.setText(couponsBean.desc1);
        viewHolder.discount_special_type.setText(couponsBean.condition);
        viewHolder.tvCondition.setText(couponsBean.longestCondition);
        viewHolder.tvLimit.setText(couponsBean.validPeriod);
        // Set on every bind, not only on inflation, so a recycled row does not keep the tick of
        // the coupon it showed before.
        viewHolder.cb_select.setChecked(data.get(position).isSelected());
        return convertView;
    }

    /**
     * One instance per inflated row, stored as that row's tag and reused when the row is recycled.
     */
    public static class ViewHolder {
        TextView discount_money_content;
        TextView discount_desc;
        TextView discount_special_type;
        RelativeLayout discount_money_root;
        TextView tvScope;
        TextView tvCondition;
        TextView tvLimit;
        public Checkable cb_select;
    }
}
