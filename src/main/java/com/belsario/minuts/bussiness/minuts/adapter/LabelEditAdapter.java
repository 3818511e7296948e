/*
 * Edit-mode label list: each label gets a row, and one extra row after them holds a name field, a
 * color swatch and an add button. A picked color is kept in newColor across rebinds until a submit
 * clears it. Submitting checks the name and color, then builds comma-joined name and color strings
 * for labelEditListener; the adapter itself removes labels only in removeItem.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.model.LabelBean;
import com.belsario.minuts.bussiness.minuts.view.widget.ColorPickerPopup;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签编辑列表的适配器：每个标签一行，点击一行回调 onItemDelete；最后一行新增标签（名称与颜色），
 * 新增时把自定义标签（第6个起）连同新标签的名称和颜色以逗号连接交给 onLabelSubmit
 */
public class LabelEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface LabelEditListener {
		void onLabelSubmit(String names, String colors);
	}

	public interface LabelItemDeleteCallback {
		void onItemDelete(View v, int position);
	}

	/** 前5个为默认标签 */
	private static final int DEFAULT_COUNT = 5;
	private static final int TYPE_LABEL = 0;
	/**
	 * The add row's view type, given to the single position equal to items.size().
	 */
	private static final int TYPE_ADD = 1;

	private Context context;
	//与调用者共用同一个列表
	private ArrayList<LabelBean> items = new ArrayList<LabelBean>();
	private LabelEditListener labelEditListener;
	private LabelItemDeleteCallback itemListener;
	/** 新标签选中的颜色 */
	private String newColor;
	private ColorPickerPopup colorPopup;

	public LabelEditAdapter(Context context) {
		this.context = context;
	}

	public void setLabelEditListener(LabelEditListener labelEditListener) {
		this.labelEditListener = labelEditListener;
	}

	public void setItemListener(LabelItemDeleteCallback itemListener) {
		this.itemListener = itemListener;
	}

	public void addItems(ArrayList<LabelBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// The shared list loses the entry too; the full notify rebinds every row, so captured
		// click positions shift up with the data.
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// One more than the labels for the add row, so an empty list still shows the add row.
		return items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position < items.size() ? TYPE_LABEL : TYPE_ADD;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (viewType == TYPE_ADD) {
			return new AddViewHolder(inflater.inflate(R.layout.item_label_add, parent, false));
		}
		// Label rows reuse LabelAdapter's holder and item_label layout, so both lists look alike.
		return new LabelAdapter.LabelViewHolder(inflater.inflate(R.layout.item_label, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof LabelAdapter.LabelViewHolder) {
			LabelAdapter.LabelViewHolder labelHolder = (LabelAdapter.LabelViewHolder) holder;
			LabelBean label = items.get(position);
			labelHolder.nameView.setText(label.catalogName);
			ViewUtils.getBackgroundDrawable(labelHolder.colorView).setColor(ViewUtils.parseColorSafe(label.catalogColor));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						// Nothing is removed here; deleting takes a removeItem call.
						itemListener.onItemDelete(v, position);
					}
				}
			});
		} else {
			bindAddRow((AddViewHolder) holder);
		}
	}

	private void bindAddRow(final AddViewHolder holder) {
		ViewUtils.applyInputLimits(holder.nameEdit);
		// Until a color is picked the swatch shows white, but newColor stays null, so a submit
		// still asks for a color.
		ViewUtils.getBackgroundDrawable(holder.colorView).setColor(ViewUtils.parseColorSafe(newColor == null ? "FFFFFF" : newColor));
		holder.colorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is made on each tap; the field lets the swatch callback dismiss the
				// popup that created it.
				colorPopup = new ColorPickerPopup(context, new View.OnClickListener() {
					@Override
					public void onClick(View swatch) {
						int color = ViewUtils.getBackgroundDrawable(swatch).getColor().getDefaultColor();
						// Keeps only the RGB part as six uppercase hex digits: 0xFF3366CC becomes
						// "3366CC".
						newColor = String.format("%06X", color & 0xFFFFFF);
						ViewUtils.getBackgroundDrawable(holder.colorView).setColor(color);
						colorPopup.dismiss();
					}
				});
				colorPopup.showAsDropDown(holder.colorView);
			}
		});
		holder.addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// trim removes only leading and trailing whitespace, so a name made only of spaces
				// counts as empty.
				String name = holder.nameEdit.getText().toString().trim();
				if (name.equals("")) {
					Toast.makeText(context, "便签名不能为空", Toast.LENGTH_SHORT).show();
				} else if (newColor == null) {
					Toast.makeText(context, "请选择颜色!", Toast.LENGTH_SHORT).show();
				} else if (labelEditListener != null) {
					List<String> names = new ArrayList<String>();
					List<String> colors = new ArrayList<String>();
					// Starting at DEFAULT_COUNT skips the default labels: with 7 labels, indexes 5
					// and 6 plus the new one are sent, such as names "a,b,c" with colors in the
					// same order.
					for (int i = DEFAULT_COUNT; i < items.size(); i++) {
						names.add(items.get(i).catalogName);
						colors.add(items.get(i).catalogColor);
					}
					names.add(name);
					colors.add(newColor);
					// Inputs are reset before the callback, so the add row is empty even if the
					// listener refreshes the list.
					holder.nameEdit.setText("");
					newColor = null;
					labelEditListener.onLabelSubmit(TextUtils.join(",", names), TextUtils.join(",", colors));
				}
			}
		});
	}

	static class AddViewHolder extends RecyclerView.ViewHolder {
		final EditText nameEdit;
		final View colorView;
		final TextView addView;

		AddViewHolder(View itemView) {
			super(itemView);
			nameEdit = (EditText) itemView.findViewById(R.id.label_name_et);
			colorView = itemView.findViewById(R.id.label_color_view);
			addView = (TextView) itemView.findViewById(R.id.label_add_tv);
		}
	}
}
