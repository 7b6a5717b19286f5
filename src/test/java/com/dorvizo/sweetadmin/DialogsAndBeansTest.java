/*
 * Exercises custom dialogs, a custom input widget and Gson-built beans outside any screen flow,
 * with a bare Activity as host. It checks that the cancel-courier dialog refuses to submit without
 * a reason and that every button of the iPhone-style dialog closes it even with a null listener.
 * It also checks that code boxes draw opaque digits, and that beans holding nested lists survive
 * Java serialization.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import com.dorvizo.sweetadmin.dialog.CancelExpressDialog;
import com.dorvizo.sweetadmin.iphoneDialog.IphoneDialogBuilder;
import com.dorvizo.sweetadmin.main.module.bean.OrderBean;
import com.dorvizo.sweetadmin.main.module.bean.ProvinceBean;
import com.dorvizo.sweetadmin.main.module.bean.UndisposedNoticeBean;
import com.dorvizo.sweetadmin.widget.CodeEditView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DialogsAndBeansTest extends AppTest {

    @Test
    public void confirmWithoutAReasonAndButtonsWithoutAListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CancelExpressDialog cancel = CancelExpressDialog.create(activity);
        List<Integer> submitted = new ArrayList<>();
        // Records only the id, so the list stays empty unless a submission actually happens.
        cancel.setSubmitListener((id, reason) -> submitted.add(id));
        cancel.showWithAnimation();
        // No reason was picked or typed, so confirm must neither call the listener nor close the
        // dialog.
        click(cancel.findViewById(R.id.tv_confirm));
        assertTrue(submitted.isEmpty());
        assertTrue(cancel.isShowing());

        // A fresh dialog is built for each button, because each click is expected to dismiss the
        // dialog it belongs to.
        for (int button : new int[]{R.id.dialog_yes, R.id.dialog_no, R.id.dialog_cancel}) {
            // Null listeners check that a click with nothing attached still dismisses the dialog
            // instead of failing.
            AlertDialog dialog = new IphoneDialogBuilder(activity).withTitle("退出")
                    .withPositiveButton("确定", null).withNeutralButton("稍后", null)
                    .withNegativeButton("取消", null).create();
            dialog.show();
            click(dialog.findViewById(button));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void codeBoxesMadeInCodeShowTheirDigits() {
        CodeEditView code = new CodeEditView(Robolectric.setupActivity(Activity.class));
        // Child 0 is the hidden input field, so index 1 is the first visible box.
        TextView firstBox = (TextView) code.getChildAt(1); // after the hidden input field
        // Alpha 255 means a fully opaque text colour, so the digits are visible even when the view
        // is built in code rather than inflated from a layout.
        assertEquals(255, Color.alpha(firstBox.getCurrentTextColor()));
    }

    @Test
    public void beansWithNestedListsSerialize() throws Exception {
        Gson gson = new Gson();
        Object[] beans = {
                gson.fromJson("{\"OrderCode\":\"SA1004\",\"OrderGoodsList\":[{\"GoodsTitle\":\"提拉米苏\"}]}", OrderBean.class),
                gson.fromJson("{\"OrderGoodsList\":[{\"GoodsTitle\":\"提拉米苏\"}]}", UndisposedNoticeBean.class),
                gson.fromJson("{\"CityList\":[{\"CityName\":\"北京市\",\"DistrictList\":[{\"DistrictName\":\"朝阳区\"}]}]}",
                        ProvinceBean.class)};
        for (Object bean : beans) {
            // writeObject throws NotSerializableException if any nested element, such as a goods,
            // city or district entry, is not Serializable; the bytes themselves are discarded.
            new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean);
        }
    }
}
