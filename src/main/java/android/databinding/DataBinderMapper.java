/*
 * Maps binding layouts in both directions for the data-binding runtime. getLayoutId turns an
 * inflated root's tag into a layout resource id. getDataBinder then turns that id and the root
 * view into the matching generated binding through its bind method. convertBrIdToString turns a BR
 * variable id into its name through InnerBrLookup's array. Unknown tags give 0 and unknown layout
 * ids give null, so views outside these five layouts get no binding.
 */
package android.databinding;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.databinding.LinkGroupBuy2000Binding;
import com.dranodex.saltmobile.databinding.StaskRealTimeBinding;
import com.dranodex.saltmobile.databinding.StaskRealTimeList2Binding;
import com.dranodex.saltmobile.databinding.StaskRealTimeListBinding;
import com.dranodex.saltmobile.databinding.TaskRealtimeDlgDetailBinding;

/**
 * What the data-binding processor generates for the app's binding layouts; DataBindingUtil and
 * ViewDataBinding call it. The layouts' root tags are "layout/&lt;name&gt;_0".
 */
class DataBinderMapper {
    /**
     * The app's minSdkVersion; ViewDataBinding reads it when it loads.
     */
    static final int TARGET_MIN_SDK = 9;

    public DataBinderMapper() {
    }

    /**
     * Each generated bind checks the view's tag against its own layout and throws a
     * RuntimeException on a mismatch, so the layoutId and the view must come from the same
     * inflation.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        switch (layoutId) {
            case R.layout.link_group_buy_2000:
                return LinkGroupBuy2000Binding.bind(view, bindingComponent);
            case R.layout.stask_real_time:
                return StaskRealTimeBinding.bind(view, bindingComponent);
            case R.layout.stask_real_time_list:
                return StaskRealTimeListBinding.bind(view, bindingComponent);
            case R.layout.stask_real_time_list2:
                return StaskRealTimeList2Binding.bind(view, bindingComponent);
            case R.layout.task_realtime_dlg_detail:
                return TaskRealtimeDlgDetailBinding.bind(view, bindingComponent);
        }
        // Any layout id not in the five cases lands here.
        return null;
    }

    /**
     * No layout here has a merge root, so none binds several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        // A view without a tag reaches here with null; switching on a null String would throw
        // NullPointerException, so it returns 0 (no binding layout) first.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/link_group_buy_2000_0":
                return R.layout.link_group_buy_2000;
            case "layout/stask_real_time_0":
                return R.layout.stask_real_time;
            case "layout/stask_real_time_list_0":
                return R.layout.stask_real_time_list;
            case "layout/stask_real_time_list2_0":
                return R.layout.stask_real_time_list2;
            case "layout/task_realtime_dlg_detail_0":
                return R.layout.task_realtime_dlg_detail;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Keeps lookups inside the two-entry array: id 1 gives "model", while -1 or 2 give null
        // instead of throwing ArrayIndexOutOfBoundsException.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /**
     * BR ids in order: _all = 0, model = 1.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{"_all", "model"};
    }
}
