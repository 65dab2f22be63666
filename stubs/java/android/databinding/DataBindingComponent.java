// Stand-in for data binding's plugin-generated component interface (no binding adapters here).
package android.databinding;

public interface DataBindingComponent {
}
