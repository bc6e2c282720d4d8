/*
 * The caller sets the device and the listener before showing the dialog; onCreateView then builds
 * one row per entry of getCameraInfoList() in list order, so a tapped row's position is that
 * camera's index.
 */
package com.veldetra.shikealarm.activity.ezviz;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veldetra.shikealarm.R;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cameras (channels) of an EZ device; tapping one closes the dialog and reports the
 * device and the camera's index in getCameraInfoList() to CameraItemClick.
 */
public class SelectCameraDialog extends DialogFragment {
	/**
	 * Set only through setEZDeviceInfo; while it is null the list is empty.
	 */
	private EZDeviceInfo mEZDeviceInfo;
	private CameraItemClick mCameraItemClick;

	public interface CameraItemClick {
		void onCameraItemClick(EZDeviceInfo deviceInfo, int camera_index);
	}

	/**
	 * Public no-argument constructor, which a fragment needs so the system can recreate it.
	 */
	public SelectCameraDialog() {
	}

	public void setEZDeviceInfo(EZDeviceInfo deviceInfo) {
		this.mEZDeviceInfo = deviceInfo;
	}

	public void setCameraItemClick(CameraItemClick cameraItemClick) {
		this.mCameraItemClick = cameraItemClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog() is null when the fragment is embedded rather than shown as a dialog, so the
		// title bar is removed only in dialog mode.
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(R.layout.select_camera_dialog, container, false);
		ListView listView = (ListView) view.findViewById(R.id.camera_list);

		List<String> names = new ArrayList<String>();
		List<EZCameraInfo> cameras = mEZDeviceInfo == null ? null : mEZDeviceInfo.getCameraInfoList();
		if (cameras != null) {
			for (EZCameraInfo camera : cameras) {
				String name = camera.getCameraName();
				// Without a name the camera is shown by its channel number.
				names.add(name == null || name.trim().isEmpty() ? "通道" + camera.getCameraNo() : name);
			}
		}
		// Each row shows its name in the md_item_title text view of the shared list item layout.
		listView.setAdapter(new ArrayAdapter<String>(view.getContext(),
				R.layout.material_dialog_list_item, R.id.md_item_title, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Dismissed before the callback; with no listener set, a tap only closes the
				// dialog.
				dismiss();
				if (mCameraItemClick != null) {
					mCameraItemClick.onCameraItemClick(mEZDeviceInfo, position);
				}
			}
		});
		return view;
	}
}
