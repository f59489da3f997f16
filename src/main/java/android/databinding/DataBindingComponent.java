package android.databinding;

/**
 * What the data-binding processor generates when no binding adapter needs an instance: the
 * adapters used (TextViewBindingAdapter.setText) are static, so it has no getters.
 */
public interface DataBindingComponent {
}
