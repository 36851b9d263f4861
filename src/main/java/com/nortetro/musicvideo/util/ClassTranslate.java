/*
 * Builds one TypeSelectorWidget.ItemData per Sort item, keeping their order.
 */
package com.nortetro.musicvideo.util;

import com.nortetro.musicvideo.data.Sort;
import com.nortetro.musicvideo.widget.TypeSelectorWidget;

import java.util.ArrayList;
import java.util.List;

public class ClassTranslate {
	public static List<TypeSelectorWidget.ItemData> sort2widgetItemData(int group, Sort s) {
		List<TypeSelectorWidget.ItemData> list = new ArrayList<TypeSelectorWidget.ItemData>();
		
		int index = 0;
		for (Sort.Item item : s.items) {
			TypeSelectorWidget.ItemData data = new TypeSelectorWidget.ItemData();
			data.name = item.name;
			// The group number should match the row position the list is added at, because the
			// widget keys each row's selection by it.
			data.gourpNum = group;
			data.itemNum = index;
			list.add(data);
			index++;
		}
		return list;
	}
}
