/*
 * Fragment base that implements Loadable and carries a public loading flag, initially false.
 */
package app.ui.callbacks;

import androidx.fragment.app.Fragment;

import app.util.Loadable;

public class BaseFragment extends Fragment implements Loadable {

    public boolean loading = false;

    public BaseFragment() {
    }
}
