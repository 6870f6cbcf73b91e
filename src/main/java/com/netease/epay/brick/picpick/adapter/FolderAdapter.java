/*
 * Feeds a list of ImageFolder entries to an AdapterView, one row per folder showing its name,
 * image count and a thumbnail of its first image, with the selected folder on a highlight color.
 * Rows are recycled through a ViewHolder kept in each view's tag, and the thumbnail edge length is
 * fixed once in the constructor.
 */
package com.netease.epay.brick.picpick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.epay.brick.picpick.ImageFolder;
import com.netease.epay.brick.picpick.ImageItem;
import com.netease.epay.brick.picpick.PPImageView;
import com.netease.epay.brick.picpick.R;
import com.netease.epay.brick.picpick.util.DeviceUtils;

import java.util.List;

/**
 * Img Folder Adapter
 */
public class FolderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ImageFolder> items;
	
	private int thumbSize;
	
	public FolderAdapter(Context context, List<ImageFolder> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		
		// Thumbnail edge is 50 dp in pixels, e.g. 100 px at density 2.0, computed once because it
		// is the same for every row.
		thumbSize = DeviceUtils.dpToPx(context, 50);
	}
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void setItems(List<ImageFolder> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null list shows as zero rows, so getView is not asked for any position then.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View conv = convertView;
		// First use of this row: inflate it and cache the child lookups in the tag, so recycled
		// calls skip findViewById.
		if (conv == null) {
			holder = new ViewHolder();
			
			conv = inflater.inflate(R.layout.epaypp_image_picker_folder_item, null, false);
			holder.image = conv.findViewById(R.id.folder_image);
			holder.name = conv.findViewById(R.id.folder_name);
			holder.count = conv.findViewById(R.id.folder_count);
			
			conv.setTag(holder);
		} else {
			holder = (ViewHolder) conv.getTag();
		}
		
		final ImageFolder item = items.get(position);
		
		if (item != null) {
			List<ImageItem> list = item.getImages();
			holder.name.setText(item.getName());
			
			holder.count.setText(String.format(decode(0, 6, -32326), list.size()));
			
			if (list.size() > 0) {
				ImageItem f = list.get(0);
				// The folder's first image is its cover, loaded at thumbSize.
				holder.image.loadImage(ImageItem.copyOf(f), thumbSize);
			}
			
			// Background is set on every bind so a recycled row does not keep the highlight of the
			// folder it showed before.
			conv.setBackgroundResource(item.isSelected() ? R.color.epaypp_select_dc_color : android.R.color.white);
		}
		
		return conv;
	}
	
	private static class ViewHolder {
		PPImageView image;
		TextView name;
		TextView count;
	}

	private static short[] encoded={32434,-32353,-32373,-32354,-32290,32435};
	/**
	 * Builds a string of end-start chars, each the encoded entry at that offset XORed with key.
	 */
	private static String decode(int start,int end,int key){
		char[] result = new char[end-start];for (int i = 0; i < end-start; i++){result[i] = (char)(encoded[start+i]^key);}return new String(result);
	}
}
