/*
 * Binds one list row of four text views to a list-item model that supplies order number, name,
 * quantity and amount strings. A caller gets an instance from inflate or bind, then passes a model
 * through setModel or setVariable with id 1. Either path marks mDirtyFlags and requests a rebind.
 * Changes that the model itself reports come back through onFieldChange and mark the same bit.
 * executeBindings then takes and clears the bits under the instance lock and copies the four
 * getters into the views, so the views change only when a rebind runs.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stask.STask_RealTime_Detail_Model_List_Item;

public class StaskRealTimeList2Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final LinearLayout llMain;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    // model
    @Nullable
    private STask_RealTime_Detail_Model_List_Item mModel;
    /**
     * Pending-change bits: 1 means the model was set or reported a change, and 2 means everything
     * must be refreshed. The starting value -1 sets all bits until the constructor's invalidateAll
     * replaces it with 2. Every read and write holds the instance lock, so a change flagged while
     * executeBindings runs is kept for the next pass.
     */
    private long mDirtyFlags = -1L;

    public StaskRealTimeList2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // sViewsWithIds is null, so all five slots are found by binding tag: slot 0 is the root
        // LinearLayout and slots 1 to 4 are the text views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.llMain = (LinearLayout) bindings[0];
        this.llMain.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Each matched view's binding tag is cleared after mapping, and setRootTag links this
        // binding to the root view.
        this.setRootTag(root);
        // Bit 2 is set so the first executeBindings fills every view even before a model arrives;
        // with no model, all four views get null.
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
        // Only variable id 1, the model, is accepted. Any other id returns false, and an object of
        // the wrong type fails the cast with a ClassCastException.
        if (1 == variableId) {
            this.setModel((STask_RealTime_Detail_Model_List_Item)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setModel(@Nullable STask_RealTime_Detail_Model_List_Item Model) {
        // Registering at local field id 0 moves the change listener onto the new model, which is
        // what routes its later notifications into onFieldChange.
        this.updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Tells observers of this binding that variable 1 changed, then schedules executeBindings
        // instead of running it now.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public STask_RealTime_Detail_Model_List_Item getModel() {
        return this.mModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
        case 0:
            return this.onChangeModel((STask_RealTime_Detail_Model_List_Item)object, fieldId);
        default:
            return false;
        }
    }

    private boolean onChangeModel(STask_RealTime_Detail_Model_List_Item Model, int fieldId) {
        // Only field id 0 marks the model dirty; a notification with any other field id returns
        // false and leaves the views unchanged.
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
        // Example: after construction and one setModel the bits are 2 | 1 = 3. They are copied
        // here and reset to 0, so hasPendingBindings becomes false and a later change sets fresh
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String prodOrdernoModel = null;
        String prodNameModel = null;
        String prodAmtModel = null;
        String prodQtyModel = null;
        STask_RealTime_Detail_Model_List_Item model = this.mModel;

        // Either bit (mask 3) causes a full refresh. When model is null the locals stay null, and
        // all four views are given null text.
        if ((dirtyFlags & 3L) != 0L) {
            if (model != null) {
                prodOrdernoModel = model.getProdOrderno();
                prodNameModel = model.getProdName();
                prodAmtModel = model.getProdAmt();
                prodQtyModel = model.getProdQty();
            }

            if ((dirtyFlags & 3L) != 0L) {
                TextViewBindingAdapter.setText(this.mboundView1, prodOrdernoModel);
                TextViewBindingAdapter.setText(this.mboundView2, prodNameModel);
                // Views 3 and 4 take quantity then amount, which is the reverse of the order the
                // getters are read above.
                TextViewBindingAdapter.setText(this.mboundView3, prodQtyModel);
                TextViewBindingAdapter.setText(this.mboundView4, prodAmtModel);
            }
        }

    }

    @NonNull
    public static StaskRealTimeList2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeList2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates stask_real_time_list2 and attaches it to parent only when
        // attachToParent is true.
        return (StaskRealTimeList2Binding) DataBindingUtil.inflate(inflater, R.layout.stask_real_time_list2, parent, attachToParent, bindingComponent);
    }

    @NonNull
    public static StaskRealTimeList2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeList2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.stask_real_time_list2, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static StaskRealTimeList2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeList2Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/stask_real_time_list2_0; any other view, including a
        // root from another layout, makes bind throw instead of returning a binding.
        if (!"layout/stask_real_time_list2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new StaskRealTimeList2Binding(bindingComponent, view);
        }
    }
}
