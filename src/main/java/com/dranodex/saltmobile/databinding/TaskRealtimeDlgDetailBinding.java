/*
 * Binds a dialog layout to a detail model, showing floor name, table name and total amount in
 * three text views. It also exposes a close icon, a scroll view and two content layouts for the
 * caller to fill or wire up; no model data is bound to them here. Instances come from inflate or
 * bind. Setting the model via setModel or setVariable id 1 marks mDirtyFlags and requests a
 * rebind. executeBindings then reads and clears the bits under the lock and writes the strings.
 */
package com.dranodex.saltmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stask.STask_RealTime_Detail_Model;

public class TaskRealtimeDlgDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final LinearLayout llList;
    @NonNull
    public final ScrollView mainScrollView;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvAmt3;
    @NonNull
    public final TextView tvTsDate;
    @NonNull
    public final TextView tvTsDate1;
    // model
    @Nullable
    private STask_RealTime_Detail_Model mModel;
    /**
     * Pending-change bits: 1 means the model was set or reported a change, and 2 means full
     * refresh. -1 sets all bits until the constructor's invalidateAll sets 2, and the instance
     * lock guards each access.
     */
    private long mDirtyFlags = -1L;

    public TaskRealtimeDlgDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Eight slots: 0 to 3 are tag-matched (root and three text views), and 4 to 7 are found by
        // id through sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.ivClose = (ImageView) bindings[4];
        this.llContent = (LinearLayout) bindings[6];
        this.llList = (LinearLayout) bindings[7];
        this.mainScrollView = (ScrollView) bindings[5];
        // Only the tag-matched slots 0 to 3 have their tags cleared; the id-matched views keep
        // theirs.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAmt3 = (TextView) bindings[2];
        this.tvAmt3.setTag(null);
        this.tvTsDate = (TextView) bindings[1];
        this.tvTsDate.setTag(null);
        this.tvTsDate1 = (TextView) bindings[3];
        this.tvTsDate1.setTag(null);
        this.setRootTag(root);
        // Guarantees the first executeBindings writes all three text views, with null if no model
        // is set yet.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; other ids return false, and a non-matching object type
        // fails the cast.
        if (1 == variableId) {
            this.setModel((STask_RealTime_Detail_Model)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setModel(@Nullable STask_RealTime_Detail_Model Model) {
        // Moves the change listener at local field id 0 onto the new model, so its notifications
        // reach onFieldChange.
        this.updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Announces variable 1 changed and schedules executeBindings for later rather than running
        // it now.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public STask_RealTime_Detail_Model getModel() {
        return this.mModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the single registration made by setModel; any other id is ignored.
        switch(localFieldId) {
        case 0:
            return this.onChangeModel((STask_RealTime_Detail_Model)object, fieldId);
        default:
            return false;
        }
    }

    private boolean onChangeModel(STask_RealTime_Detail_Model Model, int fieldId) {
        // Only field id 0 sets the model bit and returns true; other field ids return false
        // without a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Example: bits 2 from construction plus 1 from setModel give 3. They are copied here and
        // reset to 0, so hasPendingBindings turns false until the next change.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String flrNameModel = null;
        String tblNameModel = null;
        String totAmtModel = null;
        STask_RealTime_Detail_Model model = this.mModel;

        // Either bit (mask 3) rewrites all three views. With a null model they all receive null.
        if ((dirtyFlags & 3L) != 0L) {
            if (model != null) {
                totAmtModel = model.getTotAmt();
                flrNameModel = model.getFlrName();
                tblNameModel = model.getTblName();
            }

            if ((dirtyFlags & 3L) != 0L) {
                // Going by the code, tvAmt3 shows the table name, tvTsDate the floor name, and
                // tvTsDate1 the total amount.
                TextViewBindingAdapter.setText(this.tvAmt3, tblNameModel);
                TextViewBindingAdapter.setText(this.tvTsDate, flrNameModel);
                TextViewBindingAdapter.setText(this.tvTsDate1, totAmtModel);
            }
        }

    }

    @NonNull
    public static TaskRealtimeDlgDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TaskRealtimeDlgDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates task_realtime_dlg_detail and attaches it to parent only when
        // attachToParent is true.
        return (TaskRealtimeDlgDetailBinding) DataBindingUtil.inflate(inflater, R.layout.task_realtime_dlg_detail, parent, attachToParent, bindingComponent);
    }

    @NonNull
    public static TaskRealtimeDlgDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TaskRealtimeDlgDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent or attachment, then routes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.task_realtime_dlg_detail, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static TaskRealtimeDlgDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TaskRealtimeDlgDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root lacking the tag layout/task_realtime_dlg_detail_0 makes bind throw a
        // RuntimeException naming the tag it saw.
        if (!"layout/task_realtime_dlg_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new TaskRealtimeDlgDetailBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the constructor: 4 ImageView, 5 ScrollView, 6
        // and 7 LinearLayout.
        sViewsWithIds.put(R.id.iv_Close, 4);
        sViewsWithIds.put(R.id.mainScrollView, 5);
        sViewsWithIds.put(R.id.ll_Content, 6);
        sViewsWithIds.put(R.id.ll_list, 7);
    }
}
