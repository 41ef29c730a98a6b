// Stand-in for AndroidX's FragmentActivity, which no registry reached here serves:
// BaseActivity extends it and uses nothing beyond android.app.Activity.
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
}
