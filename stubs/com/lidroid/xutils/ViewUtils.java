// Stand-in for xUtils 2's ViewUtils: inject(Activity) sets every @ViewInject field of the
// activity's class to findViewById(id) and makes every @OnClick method the click handler of its
// view, by reflection (any visibility).
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(final Activity activity) {
		Class<?> c = activity.getClass();
		for (Field field : c.getDeclaredFields()) {
			ViewInject vi = field.getAnnotation(ViewInject.class);
			if (vi == null)
				continue;
			field.setAccessible(true);
			try {
				field.set(activity, activity.findViewById(vi.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		for (final Method method : c.getDeclaredMethods()) {
			OnClick oc = method.getAnnotation(OnClick.class);
			if (oc == null)
				continue;
			method.setAccessible(true);
			activity.findViewById(oc.value()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(activity, v);
					} catch (InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}
}
