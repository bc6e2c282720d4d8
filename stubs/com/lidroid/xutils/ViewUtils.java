// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: fills @ViewInject fields
// and wires @OnClick methods (private ones too) from the views a root holds.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Views the root does not hold are skipped and fields that already hold a view are kept, so a
	 * second call with another root (a popup, a header) only adds what that root has.
	 */
	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = root.findViewById(viewInject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					if (field.get(handler) == null) {
						field.set(handler, view);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (IllegalArgumentException e) {
					throw new IllegalArgumentException(c.getName() + "." + field.getName() + " can't hold a "
							+ view.getClass().getName(), e);
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new MethodClickListener(handler, method));
					}
				}
			}
		}
	}

	private static class MethodClickListener implements View.OnClickListener {
		private final Object handler;
		private final Method method;

		MethodClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			try {
				method.invoke(handler, v);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
