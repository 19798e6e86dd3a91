// Stand-in for the aym utility library (not served by any registry): a SimpleAdapter-like list
// adapter. Row view `resource`; each `from[i]` key of the row is bound to view `to[i]`: an AsyImgView
// loads the value as a URL (default image `defaultImgResource`), a TextView shows it as text.
package aym.view.listview;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;

public class SimpleAsyImgAdapter extends BaseAdapter {

	private final List<? extends Map<String, ?>> data;
	private final LayoutInflater inflater;
	private final int resource;
	private final String[] from;
	private final int[] to;
	private final int defaultImgResource;

	public SimpleAsyImgAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.defaultImgResource = defaultImgResource;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/** The row's map. */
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
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		Map<String, ?> row = data.get(position);
		for (int i = 0; i < from.length && i < to.length; i++) {
			View v = view.findViewById(to[i]);
			String text = text(row, from[i]);
			if (v instanceof AsyImgView) {
				((AsyImgView) v).setDefaultImgResource(defaultImgResource);
				((AsyImgView) v).setImgUrl(text);
			} else if (v instanceof TextView) {
				((TextView) v).setText(text);
			}
		}
		return view;
	}

	@SuppressWarnings("unchecked")
	private static String text(Map<String, ?> row, String key) {
		if (row instanceof JsonMap) {
			return ((JsonMap<String, ?>) row).getStringNoNull(key);
		}
		Object v = row.get(key);
		return v == null ? "" : String.valueOf(v);
	}
}
