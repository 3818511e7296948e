/*
 * Binds a list of LabelBean rows: each row gets its name and a swatch painted from catalogColor,
 * the row at selectedPosition gets a gray background, and a click passes the row's position and
 * label to the listener.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.callback.OnLabelEditListener;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import java.util.ArrayList;

/**
 * 标签选择列表的适配器：每行为标签颜色和名称，点击一行回调 onLabelEdit
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {

	private Context context;
	/**
	 * setData keeps the caller's list rather than copying it, so later changes to that list show
	 * after a notify.
	 */
	private ArrayList<LabelBean> items = new ArrayList<LabelBean>();
	private OnLabelEditListener itemListener;
	/**
	 * -1 highlights no row, since no position equals it.
	 */
	private int selectedPosition = -1;

	public LabelAdapter(Context context) {
		this.context = context;
	}

	public void setItemListener(OnLabelEditListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setData(ArrayList<LabelBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	//选中的行以背景色标出
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_label, parent, false));
	}

	@Override
	public void onBindViewHolder(LabelViewHolder holder, final int position) {
		final LabelBean label = items.get(position);
		holder.nameView.setText(label.catalogName);
		ViewUtils.getBackgroundDrawable(holder.colorView).setColor(ViewUtils.parseColorSafe(label.catalogColor));
		// Both branches set a color, so a recycled row that was highlighted before is reset.
		holder.itemView.setBackgroundColor(position == selectedPosition
				? context.getResources().getColor(R.color.gainsboro) : Color.TRANSPARENT);
		// position is captured at bind time; every change here calls notifyDataSetChanged, which
		// rebinds each row with its current position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onLabelEdit(position, label);
				}
			}
		});
	}

	static class LabelViewHolder extends RecyclerView.ViewHolder {
		final View colorView;
		final TextView nameView;

		LabelViewHolder(View itemView) {
			super(itemView);
			colorView = itemView.findViewById(R.id.label_color_view);
			nameView = (TextView) itemView.findViewById(R.id.label_name_tv);
		}
	}
}
