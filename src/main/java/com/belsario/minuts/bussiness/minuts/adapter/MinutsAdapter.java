/*
 * Shows memo items in a RecyclerView: onCreateViewHolder inflates a row into a MemoViewHolder and
 * onBindViewHolder fills it through bindItem. The items list is shared with this package's click
 * and check listeners, which read it and set each item's checked flag by position. Each time a row
 * is bound, the edit-mode flag chooses which listeners that row gets.
 */
package com.belsario.minuts.bussiness.minuts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsario.minuts.bussiness.minuts.R;
import com.belsario.minuts.bussiness.minuts.callback.OnMemoItemEditListener;
import com.belsario.minuts.bussiness.minuts.model.MinutsBean;
import com.belsario.minuts.bussiness.minuts.view.widget.ViewUtils;

import java.util.ArrayList;

/**
 * 备忘录列表的RecyclerView适配器
 */
public class MinutsAdapter extends RecyclerView.Adapter {
	
	private Context context;
	/**
	 * Package-private so the listener classes in this package can read items and write their
	 * checked flags.
	 */
	ArrayList<MinutsBean> items;//MinutsBean的集合
	OnMemoItemEditListener editListener;
	private OnItemCheckListener checkListener;
	private ArrayList<Boolean> checkedStates;
	private boolean editMode=false;
	//构造方法
	public MinutsAdapter(Context context) {
		this.context=context;
		items=new ArrayList<MinutsBean>();
	}
	
	/**
	 * Keeps the passed list itself, so later setItems and clearItems calls change the caller's
	 * list too.
	 */
	public MinutsAdapter(Context context,ArrayList<MinutsBean> items){
		this.context=context;
		this.items=items;
	}
	
	public void setCheckListener(OnItemCheckListener checkListener){
		this.checkListener=checkListener;
	}
	//设置编辑监听
	public void setEditListener(OnMemoItemEditListener editListener){
		this.editListener=editListener;
	}
	
	//替换数据源
	public void setItems(ArrayList<MinutsBean> items){
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	//清除整个数据项
		public void clearItems(){
			this.items.clear();
			notifyDataSetChanged();
		}
	//设置是否为选择模式
	public void setEditMode(Boolean editMode){
		this.editMode=editMode;
	}
	//返回Item的数量
	@Override
	public int getItemCount() {
		return items.size();
	}
	//绑定Item的数据
	public void bindItem(MemoViewHolder holder, final int position) {
		//设置当前项目Item内部的内容
				if(items.get(position).title!=null){
					// Runs only for a non-null title; otherwise the recycled row keeps its old
					// text.
					holder.titleView.setText(items.get(position).title);
				}
				//获取Item内部的时间
				if(items.get(position).updateTime!=null){
					// Shows the first ten characters of updateTime; a shorter string makes
					// substring throw.
					holder.timeView.setText(items.get(position).updateTime.substring(0, 10));
				}
				String type=items.get(position).type;
				// Type "1" shows only the text icon, "2" only the photo icon and "3" both; any
				// other value leaves the icons as the recycled row had them, and a null type
				// throws here.
				if(type.equals("1")){
					if(holder.photoIcon.getVisibility()==View.VISIBLE){
						holder.photoIcon.setVisibility(View.GONE);
					}
					holder.textIcon.setVisibility(View.VISIBLE);
				}else if(type.equals("2")){
					if(holder.textIcon.getVisibility()==View.VISIBLE){
						holder.textIcon.setVisibility(View.GONE);
					}
					holder.photoIcon.setVisibility(View.VISIBLE);
				}else if(type.equals("3")){
					holder.textIcon.setVisibility(View.VISIBLE);
					holder.photoIcon.setVisibility(View.VISIBLE);
				}
				String strColor = items.get(position).catalogColor;
				//显示标签
				if(strColor!=null){
				// A null color leaves the tag background as it was; a color that isHexColor
				// rejects falls back to a fixed color.
				if(ViewUtils.isHexColor(strColor)){
					int bnColor = ViewUtils.parseColorSafe(strColor);
					holder.tagView.setBackgroundColor(bnColor);
				}else{
					holder.tagView.setBackgroundColor(ViewUtils.parseColorSafe("FF3220"));					
				}
				}
				// 选择模式下显示复选框并点击切换选中，否则点击进入编辑
				if(editMode){
					if(holder.checkBox.getVisibility()==View.INVISIBLE){
						holder.checkBox.setVisibility(View.VISIBLE);
					}
					// Listeners are rebuilt on each bind because a recycled holder may now show
					// another position.
					holder.itemLayout.setOnClickListener(new SelectClickListener(this,holder,position));
					holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this,position));
				}else{
					if(holder.checkBox.getVisibility()==View.VISIBLE){
						holder.checkBox.setVisibility(View.INVISIBLE);
					}
					// Normal mode clears the item's checked flag as each row binds, so that
					// selection does not come back in the next edit mode.
					items.get(position).checked=false;
					holder.itemLayout.setOnClickListener(new EditClickListener(this,position));
					// Removing the change listener stops setChecked below from firing a listener
					// left on this holder for an earlier position and writing into that item.
					holder.checkBox.setOnCheckedChangeListener(null);
				}
				holder.checkBox.setChecked(items.get(position).checked);
				
			holder.itemView.setTag(position);
	}
	/**当前Item项的容器*/
	public MemoViewHolder createHolder(ViewGroup parent, int viewType){
		// attachToRoot is false because RecyclerView attaches the row itself; parent is still
		// passed so the row gets its layout params from it.
		View convertView=LayoutInflater.from(context)
				.inflate(R.layout.item_minuts_list, parent, false);
		//创建Item对象，找到Tiem中的组件
		MemoViewHolder holder=new MemoViewHolder(convertView);
		return holder;
	}
	
	/**
	 * Looks up the row's views once per holder, so binding does not repeat findViewById.
	 */
	class MemoViewHolder extends RecyclerView.ViewHolder{
		
		TextView titleView;
		TextView timeView;
		int position;
		CheckBox checkBox;
		ImageView textIcon;
		ImageView photoIcon;
		View tagView;
		LinearLayout itemLayout;
		public MemoViewHolder(View convertView){
			super(convertView);
			//找到Item中的组件
			this.titleView=(TextView) convertView.findViewById(R.id.minuts_content_tv);
			this.timeView=(TextView) convertView.findViewById(R.id.minuts_time_tv);
			this.checkBox=(CheckBox) convertView.findViewById(R.id.selected_iv);
			this.textIcon = (ImageView) convertView.findViewById(R.id.text_iv);
			this.photoIcon = (ImageView) convertView.findViewById(R.id.photo_iv);
			this.tagView=convertView.findViewById(R.id.tag_view);
			this.itemLayout=(LinearLayout) convertView.findViewById(R.id.item_layout);
		}
	}

		public interface OnItemCheckListener{
			void onItemChecked(int position, boolean checked);
			void onItemUnchecked(int position, boolean checked);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because onCreateViewHolder only creates MemoViewHolder instances.
			bindItem((MemoViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return createHolder(viewGroup, viewType);
		}
		
	
}
