/*
 * Hosts the app's navigation: it wires the toolbar, an optional drawer and the navigation view to
 * a single NavController, and hides or locks them according to the current destination. On a fresh
 * start with a saved login, it checks the account through the user repository and then routes
 * either to the learning center or back to login. The shared container comes from
 * TTAppApplication, so that application's onCreate must have run first.
 */
package org.pelsabex.tt.TTAppAndroid

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import kotlinx.coroutines.launch
import org.pelsabex.tt.TTAppAndroid.databinding.ActivityMainBinding
import org.pelsabex.tt.TTAppAndroid.util.Resource

class MainActivity : AppCompatActivity() {

    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityMainBinding
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appBarMain.toolbar)

        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        navController = navHostFragment.navController

        val topLevelDestinations = setOf(
            R.id.nav_learning_center,
            R.id.nav_missed_question_list,
            R.id.nav_profile
        )

        // View binding leaves a field null when some layout variant lacks that view, so the
        // navigation view is looked up in either location and may be absent altogether.
        val navView = binding.navView ?: binding.appBarMain.contentMain.navView
        val drawerLayout = binding.drawerLayout
        // Both branches list the same three top-level screens, which therefore never show an up
        // arrow; only the drawer variant also gets the menu icon that opens the drawer.
        appBarConfiguration = if (drawerLayout != null) {
            AppBarConfiguration.Builder(topLevelDestinations)
                .setOpenableLayout(drawerLayout)
                .setFallbackOnNavigateUpListener { false }
                .build()
        } else {
            AppBarConfiguration.Builder(topLevelDestinations)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        }

        setupActionBarWithNavController(navController, appBarConfiguration)
        navView?.setNavigationItemSelectedListener { menuItem ->
            val currentDestination = navController.currentDestination
            // Reselecting the screen already shown does nothing, so it is not rebuilt.
            if (currentDestination == null || menuItem.itemId != currentDestination.id) {
                navController.navigate(
                    menuItem.itemId,
                    null,
                    NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setRestoreState(false)
                        .setPopUpTo(navController.graph.id, inclusive = true, saveState = false)
                        .build()
                )
            }
            drawerLayout?.closeDrawers()
            // Returning true marks the item as selected, and the drawer has already closed whether
            // or not navigation happened.
            true
        }

        navController.addOnDestinationChangedListener { _, destination, _ ->
            val isAuthScreen = destination.id == R.id.nav_login ||
                    destination.id == R.id.nav_register
            binding.appBarMain.toolbar.visibility =
                if (isAuthScreen) View.GONE else View.VISIBLE

            val isTopLevel = topLevelDestinations.contains(destination.id)
            navView?.visibility = if (isTopLevel) View.VISIBLE else View.GONE
            // Off the top-level screens the drawer is locked closed, so a swipe cannot open it
            // where the menu is hidden.
            drawerLayout?.setDrawerLockMode(
                if (isTopLevel) DrawerLayout.LOCK_MODE_UNLOCKED
                else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            )
        }

        val app = application as TTAppApplication
        // After recreation the restored back stack is kept, so the login check runs only on a
        // fresh launch.
        if (savedInstanceState == null) {
            // Posting defers the check until after onCreate returns and the layout has been
            // attached.
            binding.root.post {
                if (app.container.tokenManager.isLoggedIn()) {
                    lifecycleScope.launch {
                        val userRepo = app.container.userRepository
                        when (userRepo.getUserInfo()) {
                            is Resource.Success -> {
                                navController.navigate(
                                    R.id.nav_learning_center,
                                    null,
                                    NavOptions.Builder()
                                        .setPopUpTo(R.id.nav_login, true)
                                        .build()
                                )
                            }
                            else -> {
                                // Any non-success result drops the stored token, so the next
                                // launch starts logged out.
                                app.container.tokenManager.clearToken()
                                navController.navigate(
                                    R.id.nav_login,
                                    null,
                                    NavOptions.Builder()
                                        .setPopUpTo(R.id.nav_login, true)
                                        .build()
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When there is nothing to go up to, the fallback listener returns false and the activity's
     * default handling takes over.
     */
    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }
}
