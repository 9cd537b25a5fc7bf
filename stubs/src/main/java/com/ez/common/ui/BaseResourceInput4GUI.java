/* Stand-in for the host workbench's GUI wrapper of a report input: wraps an input object shown in a wizard list. */
package com.ez.common.ui;

import com.ez.common.model.BaseListable;
import com.ez.common.model.BaseResourceInput;
import com.ez.common.ui.listselection.Listable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseResourceInput4GUI<T> implements BaseListable, Listable {

	protected final T object;

	public BaseResourceInput4GUI(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}

	@Override
	public String getListableName() {
		return object instanceof Listable ? ((Listable) object).getListableName() : String.valueOf(object);
	}

	@Override
	public String toString() {
		return object.toString();
	}

	/** The wrapped objects of the wrappers in the collection; other entries are kept as they are. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<BaseResourceInput> extractNonGUIObjects(Collection objects) {
		List list = new ArrayList();
		for (Object o : objects) {
			list.add(o instanceof BaseResourceInput4GUI ? ((BaseResourceInput4GUI) o).getObject() : o);
		}
		return list;
	}
}
