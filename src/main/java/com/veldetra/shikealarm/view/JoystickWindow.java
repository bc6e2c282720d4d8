/*
 * Shows a small overlay icon in its own system window at a given screen point, picks the icon
 * image from a direction code, and removes it on request. The window manager, view, shown flag,
 * last direction code and the instance returned by getInstance are static, so they describe one
 * shared window. showWindow adds the view on first use and afterwards only reacts to a changed
 * direction code. removeWindow detaches the view and clears that code. As an observer registered
 * at construction, it removes the window when updateView receives tag 100.
 */
package com.veldetra.shikealarm.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldetra.global.MyApplication;
import com.veldetra.shikealarm.IViewObserver;
import com.veldetra.shikealarm.R;
import com.veldetra.shikealarm.ViewObserverSubject;
import com.veldetra.util.DisplayUtils;
import com.veldetra.util.HandleItem;
import com.veldetra.util.HandleUtil;

/**
 * 摇杆小控件
 */

public class JoystickWindow implements IViewObserver{

    private Context context;
    private static WindowManager mWindowManager = null;

    private WindowManager.LayoutParams mLayout = null; //定义一个LayoutParams
    private ImageView iv_icon ;
    private static View view;
    private int half_width = 0;
    private static boolean isShow = false;
    private static Integer dirTypeTemp = null;

    private static JoystickWindow floatView ;

    /**
     * 构造函数
     * @param context Context
     */
    public JoystickWindow(Context context){
        this.context = context;
        ViewObserverSubject.getInstance().addObserver(this);
        // showWindow subtracts this from x and y. At density 2, 80dp is 160px, so a call with
        // (500, 300) puts the window's top-left corner at (420, 220).
        half_width = DisplayUtils.dp2px(context,80)/2;
        initViews(context);
        initWindow(context);
    }

    /**
     * 获取一个JoystickWindow
     * @param context Context
     * @return JoystickWindow
     */
    public static JoystickWindow getInstance(Context context) {
        // Only the first caller's context is used; later calls get the existing instance whatever
        // context they pass.
        if(floatView == null){
            floatView = new JoystickWindow(context);
        }
        return floatView ;
    }

    private void initViews(Context context){
        view = LayoutInflater.from(context).inflate(R.layout.view_joystick, null);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.ic_joystick_center);
    }

    private void initWindow(Context context){
        mWindowManager = MyApplication.getWindowManager();
        mLayout = MyApplication.getLayoutParams();
        // NOT_TOUCH_MODAL lets touches outside the icon reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from it.
        mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR; //设置window type
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//设置Window flag

        mLayout.format= PixelFormat.TRANSLUCENT; //半透明
        // With START|TOP gravity, mLayout.x and mLayout.y are offsets from the top-left corner;
        // showWindow sets them.
        mLayout.gravity = Gravity.START|Gravity.TOP;  //以左上角为基准

        //以屏幕左上角为原点，设置x、y初始值，相对于gravity
        mLayout.x = 0;
        mLayout.y = 0;

        //设置悬浮窗口长宽数据
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 显示摇杆UI
     * @param x 位置
     * @param y 位置
     * @param dirType 方向
     */
    public void showWindow(int x, int y,int dirType){
        // Repeated calls with the same dirType return at once, even with a new position. For
        // example, showWindow(100, 100, 1) followed by showWindow(200, 200, 1) leaves the window
        // where the first call put it.
        if(dirTypeTemp == null || dirType != dirTypeTemp){
            dirTypeTemp = dirType ;

            if(mWindowManager!= null && view!=null && mLayout!=null){
                // Codes 0 to 4 pick the centre, bottom, top, right and left images; any other code
                // keeps the current image.
                if(dirType == 0){
                    iv_icon.setImageResource(R.drawable.ic_joystick_center);
                }else if(dirType == 1){
                    iv_icon.setImageResource(R.drawable.ic_joystick_bottom);
                }else if(dirType == 2){
                    iv_icon.setImageResource(R.drawable.ic_joystick_top);
                }else if(dirType == 3){
                    iv_icon.setImageResource(R.drawable.ic_joystick_right);
                }else if(dirType == 4){
                    iv_icon.setImageResource(R.drawable.ic_joystick_left);
                }

                mLayout.x = x - half_width;
                mLayout.y = y - half_width;
                // isShow prevents adding the same view twice, which WindowManager rejects.
                if(!isShow){
                    mWindowManager.addView(view,mLayout);
                    isShow = true ;
                }
            }
        }
    }
    
    /**
     * 删除摇杆UI
     */
    public void removeWindow(){
        if(mWindowManager!= null && view!=null && mLayout!=null && isShow){
            mWindowManager.removeView(view);
            isShow = false ;
            // Clearing dirTypeTemp makes the next showWindow set the image and add the window even
            // if its code matches the last one.
            dirTypeTemp = null ;
        }
    }

    @Override
    public void updateView(final int tag, DrawerLayout drawerLayout, RelativeLayout right_layout) {
        HandleItem item = new HandleItem();
        item.handleCallBack =new HandleItem.HandleCallBack() {
            @Override
            public void Get() {
            }

            @Override
            public void Upadte() {
                // 100：关闭控制界面
                if(tag==100){
                    removeWindow();
                }
            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }
}
