/*
 * Binds a list row to a model supplying floor name, table name and sale amount, shown in three
 * text views. Two image views, ivArrow and ivState, are located and exposed but take no data here.
 * Instances come from inflate or bind. setModel or setVariable with id 1 stores the model, marks
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears the bits under the
 * lock and writes the three strings.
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
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stask.STask_RealTime_Model_List_Item;

public class StaskRealTimeListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView ivArrow;
    @NonNull
    public final ImageView ivState;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    // model
    @Nullable
    private STask_RealTime_Model_List_Item mModel;
    /**
     * Pending-change bits: 1 means the model changed and 2 means full refresh. The starting value
     * -1 sets all bits until invalidateAll in the constructor sets 2, and the instance lock guards
     * every access.
     */
    private long mDirtyFlags = -1L;

    public StaskRealTimeListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Six slots: 0 to 3 are tag-matched (root and text views), and 4 and 5 are the id-matched
        // image views.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivArrow = (ImageView) bindings[4];
        this.ivState = (ImageView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the tag-matched views 0 to 3 have their tags cleared; the image views found by id
        // keep theirs.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.setRootTag(root);
        // Forces the first executeBindings to fill the three text views, with null if no model has
        // been set yet.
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
        // Only id 1 is a variable of this layout; any other id returns false, and a wrong object
        // type fails the cast.
        if (1 == variableId) {
            this.setModel((STask_RealTime_Model_List_Item)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setModel(@Nullable STask_RealTime_Model_List_Item Model) {
        // Local field id 0 is this binding's single registration, so the listener follows
        // whichever model is current.
        this.updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Announces variable 1 changed and schedules a rebind rather than binding immediately.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public STask_RealTime_Model_List_Item getModel() {
        return this.mModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
        case 0:
            return this.onChangeModel((STask_RealTime_Model_List_Item)object, fieldId);
        default:
            return false;
        }
    }

    private boolean onChangeModel(STask_RealTime_Model_List_Item Model, int fieldId) {
        // A field id other than 0 is ignored and returns false, so only field id 0 from the model
        // marks it dirty.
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
        // Example: constructor sets 2, then setModel ORs in 1 to give 3. The value is copied and
        // reset to 0 here, so flags set after this point trigger another pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String flrNameModel = null;
        String tblNameModel = null;
        String tblSaleAmtModel = null;
        STask_RealTime_Model_List_Item model = this.mModel;

        // Any set bit (mask 3) refreshes all three views. With a null model, each view receives
        // null.
        if ((dirtyFlags & 3L) != 0L) {
            if (model != null) {
                flrNameModel = model.getFlrName();
                tblSaleAmtModel = model.getTblSaleAmt();
                tblNameModel = model.getTblName();
            }

            if ((dirtyFlags & 3L) != 0L) {
                TextViewBindingAdapter.setText(this.mboundView1, flrNameModel);
                TextViewBindingAdapter.setText(this.mboundView2, tblNameModel);
                // The getters are read in floor, sale amount, table order, but the views are
                // filled floor, table, then sale amount.
                TextViewBindingAdapter.setText(this.mboundView3, tblSaleAmtModel);
            }
        }

    }

    @NonNull
    public static StaskRealTimeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        // Inflates stask_real_time_list through DataBindingUtil, attaching to parent only when
        // attachToParent is true.
        return (StaskRealTimeListBinding) DataBindingUtil.inflate(inflater, R.layout.stask_real_time_list, parent, attachToParent, bindingComponent);
    }

    @NonNull
    public static StaskRealTimeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then passes through bind so the root tag is verified.
        return bind(inflater.inflate(R.layout.stask_real_time_list, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static StaskRealTimeListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root not tagged layout/stask_real_time_list_0 makes bind throw a RuntimeException
        // naming the tag it found.
        if (!"layout/stask_real_time_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new StaskRealTimeListBinding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids must match the slots cast to ImageView in the constructor, or the casts there
        // fail.
        sViewsWithIds.put(R.id.iv_arrow, 4);
        sViewsWithIds.put(R.id.iv_state, 5);
    }
}
