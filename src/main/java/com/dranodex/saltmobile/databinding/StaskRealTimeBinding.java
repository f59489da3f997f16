/*
 * Binds the stask_real_time layout. The constructor finds the views once through mapBindings, six
 * TextViews show texts read from an observable STask_RealTime_Model, and the spinner and two rows
 * are exposed only for the screen to fill. setModel, or a change reported by the model, sets a
 * dirty bit and asks for a rebind; executeBindings then takes and clears the flags under the lock
 * and writes all six texts in one pass. Bit 0 of mDirtyFlags marks a model change and bit 1 a full
 * invalidation. Every static inflate and bind method ends in the constructor after the root's
 * layout tag is checked.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.stask.STask_RealTime_Model;

/**
 * Binds the real-time screen: the store summary texts (open time, sale count, sale amount, tables,
 * open-order amount, average sale) from a STask_RealTime_Model, and the store selector and table list.
 */
public class StaskRealTimeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final LinearLayout llList;
    @NonNull
    public final LinearLayout llSelect;
    @NonNull
    public final Spinner sp;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView6;
    // model
    @Nullable
    private STask_RealTime_Model mModel;
    /**
     * Starts as -1 so hasPendingBindings is true even before the constructor's invalidateAll sets
     * it to 2.
     */
    private long mDirtyFlags = -1L;

    public StaskRealTimeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed objects; the model takes the single slot, 0, used by
        // setModel and onFieldChange.
        super(bindingComponent, root, 1);
        // Ten slots: root, six TextViews, then the id-only list, selector row and spinner at 7 to 9.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // These casts depend on the indices set in the static block; moving an id there to another
        // index must move it here too, or the cast gets the wrong view.
        this.llList = (LinearLayout) bindings[7];
        this.llSelect = (LinearLayout) bindings[8];
        this.sp = (Spinner) bindings[9];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout tag found on the root, so calling bind on this same root again fails
        // the tag check and throws.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, dropping a pending bit 0; nothing is lost because
            // executeBindings treats either bit as a full refresh.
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
        // 1 is the model's variable id, the same id setModel reports through
        // notifyPropertyChanged; any other id returns false and leaves the binding unchanged.
        if (1 == variableId) {
            this.setModel((STask_RealTime_Model)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * The listener is re-registered before the field is assigned, so the old model's changes stop
     * marking this screen dirty. A null model just unregisters.
     */
    public void setModel(@Nullable STask_RealTime_Model Model) {
        // Slot 0 must match the case in onFieldChange, which routes the model's notifications to
        // onChangeModel.
        this.updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public STask_RealTime_Model getModel() {
        return this.mModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
        case 0:
            return this.onChangeModel((STask_RealTime_Model)object, fieldId);
        default:
            return false;
        }
    }

    private boolean onChangeModel(STask_RealTime_Model Model, int fieldId) {
        // Only field id 0 marks the screen dirty; a change reported with any other property id
        // returns false and does not refresh the texts.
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
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a change arriving during this
            // pass sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String openDtimeModel = null;
        String totSaleCntModel = null;
        String totSaleAmtModel = null;
        String totTblStateModel = null;
        String totTblOrdAmtModel = null;
        String totAvgModel = null;
        // The field is read once, so all six texts come from the same model even if setModel runs
        // during the pass.
        STask_RealTime_Model model = this.mModel;

        // Either bit (mask 3) refreshes all six texts together. No text is updated on its own.
        if ((dirtyFlags & 3L) != 0L) {
            // A null model leaves every text null, which clears the summary.
            if (model != null) {
                openDtimeModel = model.getOpenDtime();
                totSaleCntModel = model.getTotSaleCnt();
                totSaleAmtModel = model.getTotSaleAmt();
                totTblStateModel = model.getTotTblState();
                totTblOrdAmtModel = model.getTotTblOrdAmt();
                totAvgModel = model.getTotAvg();
            }

            if ((dirtyFlags & 3L) != 0L) {
                // Example: with a model whose getTotSaleCnt returns "12", mboundView2 shows 12; a
                // null from one getter blanks only its own TextView.
                TextViewBindingAdapter.setText(this.mboundView1, openDtimeModel);
                TextViewBindingAdapter.setText(this.mboundView2, totSaleCntModel);
                TextViewBindingAdapter.setText(this.mboundView3, totSaleAmtModel);
                TextViewBindingAdapter.setText(this.mboundView4, totTblStateModel);
                TextViewBindingAdapter.setText(this.mboundView5, totTblOrdAmtModel);
                TextViewBindingAdapter.setText(this.mboundView6, totAvgModel);
            }
        }

    }

    @NonNull
    public static StaskRealTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        return (StaskRealTimeBinding) DataBindingUtil.inflate(inflater, R.layout.stask_real_time, parent, attachToParent, bindingComponent);
    }

    @NonNull
    public static StaskRealTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout_ parameters are not applied until the
        // caller adds it to a container.
        return bind(inflater.inflate(R.layout.stask_real_time, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static StaskRealTimeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StaskRealTimeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root inflated from this layout carries the tag "layout/stask_real_time_0"; any other
        // view, or one already bound here, has a different tag and is rejected.
        if (!"layout/stask_real_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new StaskRealTimeBinding(bindingComponent, view);
        }
    }

    static {
        // Indices 7 to 9 must follow the six bound TextViews and stay below the count of 10
        // given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        // These three views have ids but no expressions, so their tags are never cleared and
        // executeBindings never touches them; the screen fills them itself.
        sViewsWithIds.put(R.id.ll_list, 7);
        sViewsWithIds.put(R.id.ll_select, 8);
        sViewsWithIds.put(R.id.sp, 9);
    }
}
