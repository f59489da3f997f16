package com.dranodex.saltmobile.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dranodex.saltmobile.R;

/**
 * Binds the group-buy application form (link_group_buy_2000): the company name, business number,
 * representative, mobile and memo fields and the request button. The layout has no variables and
 * no expressions, so the binding only finds the views with ids.
 */
public class LinkGroupBuy2000Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The views with ids, placed after the root at index 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnReq;
    @NonNull
    public final EditText etCompNm;
    @NonNull
    public final EditText etCompno;
    @NonNull
    public final EditText etHpNo;
    @NonNull
    public final EditText etMemo;
    @NonNull
    public final EditText etRPreNam;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit 0 is a full invalidation. The initial -1 reports pending work before invalidateAll
     * replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    public LinkGroupBuy2000Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root, then the six views with ids at 1 to 6.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnReq = (Button) bindings[6];
        this.etCompNm = (EditText) bindings[1];
        this.etCompno = (EditText) bindings[2];
        this.etHpNo = (EditText) bindings[4];
        this.etMemo = (EditText) bindings[5];
        this.etRPreNam = (EditText) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * The layout declares no variables, so no id is taken.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound by expression; a pass only clears the flags.
     */
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static LinkGroupBuy2000Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LinkGroupBuy2000Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent bindingComponent) {
        return (LinkGroupBuy2000Binding) DataBindingUtil.inflate(inflater, R.layout.link_group_buy_2000, parent, attachToParent, bindingComponent);
    }

    @NonNull
    public static LinkGroupBuy2000Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LinkGroupBuy2000Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.link_group_buy_2000, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static LinkGroupBuy2000Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LinkGroupBuy2000Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from this layout.
        if (!"layout/link_group_buy_2000_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new LinkGroupBuy2000Binding(bindingComponent, view);
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_CompNm, 1);
        sViewsWithIds.put(R.id.et_compno, 2);
        sViewsWithIds.put(R.id.et_rPreNam, 3);
        sViewsWithIds.put(R.id.et_HpNo, 4);
        sViewsWithIds.put(R.id.et_memo, 5);
        sViewsWithIds.put(R.id.btn_req, 6);
    }
}
