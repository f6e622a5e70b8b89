/*
 * A dialog with the app's dialog_style theme whose setters each return the same instance, so that
 * content, cancelability, text and click handlers can be chained before show(). View lookup, text,
 * click and dismiss binding are handed to DialogKtxKt with this dialog as the receiver. show()
 * widens the window to full width after the dialog is displayed, and the height follows the
 * content.
 */
package com.renmelio.common.fastread.doudou.common.business.dialog;

import io.reactivex.functions.Consumer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import kotlin.Unit;

import com.renmelio.common.fastread.doudou.R;
import com.renmelio.common.fastread.doudou.common.business.utils.DialogKtxKt;

/**
 * 基础通用Dialog
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    /**
     * 统一try/catch处理Dialog逻辑
     * @param action 对Dialog逻辑的处理
     * @return Dialog对象
     */
    public BaseDialog apply(Consumer<Dialog> action) {
        // Any Exception thrown by the action is printed and dropped. This dialog is still
        // returned, so the chain goes on.
        try {
            action.accept(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置contentView
     * @param layoutResID 布局文件的id
     * @return Dialog对象
     */
    public BaseDialog contentView(@LayoutRes int layoutResID) {
        setContentView(layoutResID);
        return this;
    }

    /**
     * 设置Dialog是否可取消
     *
     * @param cancelable true表示可取消，false表示不可取消
     * @return Dialog对象
     */
    public BaseDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * 查找id对应的View
     * @param viewId view的id
     * @return id对应的view
     */
    @Nullable
    public <T extends View> T view(@IdRes int viewId) {
        return DialogKtxKt.view(this, viewId);
    }

    /**
     * 设置view的文本
     * @param viewId view的id
     * @param text 文本
     * @return BaseDialog对象
     */
    public BaseDialog setText(@IdRes int viewId, @Nullable CharSequence text) {
        DialogKtxKt.setText(this, viewId, text);
        return this;
    }

    /**
     * 添加view点击事件
     * @param listener 点击事件
     * @param viewIds 需要设置点击事件的控件的id
     * @return 可链式调用的Dialog
     */
    public BaseDialog onClick(@NonNull DialogInterface.OnClickListener listener, @IdRes int... viewIds) {
        // Adapts the listener by passing the clicked view's id as the which argument, so one
        // listener can tell the bound views apart by id. Unit.INSTANCE is the value the Kotlin
        // callback must return.
        DialogKtxKt.onClick(this, (view, dialog) -> {
            listener.onClick(dialog, view.getId());
            return Unit.INSTANCE;
        }, false, viewIds);
        return this;
    }

    /**
     * 为viewIds设置默认的dismiss()事件
     * @param viewIds 需要设置事件的控件id
     * @return Dialog对象
     */
    public BaseDialog bindDismiss(@IdRes int... viewIds) {
        DialogKtxKt.bindDismiss(this, viewIds);
        return this;
    }


    /**
     * 显示后将Dialog宽度设为铺满，高度随内容
     */
    @Override
    public void show() {
        // The window size is set only after super.show(). getWindow() may return null, and in that
        // case the size stays as the theme gives it.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
