// Stand-in for the DataBindingComponent interface that the data-binding compiler generates for
// the app. This library declares no instance binding adapters, so the interface has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
