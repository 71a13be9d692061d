package cc.join.join_cycling.classes.sections.signIn

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentTransaction
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.R

class LoginContainerActivity: BaseActivity(), LoginContainerInterface {

    // Private variables.
    private var containerView: ViewGroup? = null

    // Presenter.
    private val presenter = LoginContainerPresenter(this)

    private fun initFragment() {
        // Set value to properties.
        containerView = findViewById(R.id.U1)

        // Only add the first fragment when the back stack is empty: after recreation the
        // FragmentManager restores its own fragments, and adding again would stack a duplicate.
        if (supportFragmentManager.backStackEntryCount == 0) {  // Check if  exists fragments.
            // Create the fragment.
            val fragment: BaseFragment = presenter.createFragment()

            // Start the transactions.
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

            // Add the actual fragment.
            transaction.add(
                R.id.y8,
                fragment
            )

            // Add to back stack.
            transaction.addToBackStack(fragment::class.java.name)

            // Commit fragment.
            transaction.commit()
        }
    }

    override val coordinatorLayout: CoordinatorLayout? get() {
        return findViewById<CoordinatorLayout>(R.id.se)
    }

    override fun getCurrentFragment(): BaseFragment? {
        // Null when the container is empty or holds something that is not a BaseFragment.
        return supportFragmentManager.findFragmentById(R.id.y8) as? BaseFragment
    }

    /**
     * LoginContainerInterface implementations:
     */
    override fun getActivity(): Activity {
        return this@LoginContainerActivity
    }

    /**
     * AppCompatActivity implementations:
     */
    override fun onBackPressed() {
        // Back closes the whole activity instead of popping the single fragment; when navigation
        // is not allowed the press is ignored.
        if (isBackNavigationAllowed()) {
            finish()
        }
    }

    /**
     * @override. Method called on create Activity.
     *
     * @param savedInstanceState:  If the activity is being re-initialized after
     * previously being shut down then this Bundle contains the data it most
     * recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Run super implementation.
        super.onCreate(savedInstanceState)

        // Set content view.
        setContentView(R.layout.h)

        // Set all properties of the view
        savedInstanceState?.let {  // State should be saved on rotation.
            // Saved state wins over intent extras. The presenter must be restored before
            // initFragment, because createFragment reads its state.
            presenter.restoreState(it)
        } ?: kotlin.run {  // State never saved before
            // With no extras the presenter keeps nulls and createFragment falls back to the login
            // fragment.
            intent.extras?.let {  // Check if exists any extra on intent.
                presenter.restoreState(it)
            }
        }

        // Init the fragment.
        initFragment()
    }

}
