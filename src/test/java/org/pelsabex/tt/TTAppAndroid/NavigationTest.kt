/*
 * Drives the app's navigation under Robolectric against the test server, with each test starting
 * its own activity through launchApp. The drawer test follows the menu item ids into the
 * NavController and expects the current destination to carry the same id as the item. The
 * destination test first creates one missed question and one marking paper through the app's
 * repositories, and reads the first bank entry. Those ids become the arguments for the detail
 * screens, and a recursive fragment lifecycle callback records which fragment classes made a view.
 * The layout test finds ViewBinding classes by reflection and inflates each one.
 */
package org.pelsabex.tt.TTAppAndroid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.FragmentNavigator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.pelsabex.tt.TTAppAndroid.data.repository.BankListFilter
import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingPaperCreateRequest
import org.pelsabex.tt.TTAppAndroid.model.missedquestionbook.MissedQuestionCreateRequest
import org.pelsabex.tt.TTAppAndroid.util.Resource
import org.robolectric.RobolectricTestRunner

/** J2: the drawer's items reach their screens; every destination, dialog and item layout inflates. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /**
     * Unwraps a repository result and throws ClassCastException on anything but Resource.Success,
     * so a failed setup call stops the test here.
     */
    private fun <T> made(result: Resource<T>): T = (result as Resource.Success).data

    @Test
    fun drawerItemsReachTheirScreens() {
        // A saved token makes the app start on the learning centre instead of the login screen.
        registerUser()
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        // The loop ends on nav_learning_center, so the start screen is left and then reached again
        // through the drawer.
        for (id in listOf(R.id.nav_missed_question_list, R.id.nav_bank_list, R.id.nav_marking_paper_list,
                R.id.nav_profile, R.id.nav_learning_center)) {
            activity.openDrawerItem(id)
            // The resource entry name only labels the timeout message.
            idleUntil("drawer item ${activity.resources.getResourceEntryName(id)}") { activity.screen == id }
        }
    }

    @Test
    fun everyDestinationInflates() {
        registerUser()
        val c = app.container
        // The ids are fetched before the activity starts. first() throws NoSuchElementException if
        // the bank list comes back empty.
        val args = runBlocking {
            mapOf(
                R.id.nav_missed_question_detail to bundleOf("question_id" to
                        made(c.missedQuestionBookRepository.create(MissedQuestionCreateRequest("MATH", "G8", "1+1=?"))).id),
                R.id.nav_bank_detail to bundleOf("question_id" to
                        made(c.missedQuestionBankRepository.list(1, 10, BankListFilter())).list.first().id),
                R.id.nav_marking_paper_detail to bundleOf("paper_id" to
                        made(c.markingPaperRepository.create(MarkingPaperCreateRequest("MATH", "G8", listOf(server.baseUrl + "files/p.png")))).id),
            )
        }
        val activity = launchApp { it.screen == R.id.nav_learning_center }
        val shown = mutableSetOf<String>()
        // The `true` argument makes the callback recursive, so fragments held by the
        // NavHostFragment's child manager are recorded too.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
                shown += f.javaClass.name
            }
        }, true)
        // Every graph node is cast to FragmentNavigator.Destination, so a node of any other kind
        // fails here. Destinations missing from args are navigated to with null arguments.
        for (d in activity.navController.graph.map { it as FragmentNavigator.Destination }) {
            activity.navController.navigate(d.id, args[d.id])
            // Class names are collected for the whole test and never removed, so a class that has
            // already been shown, such as the start screen, passes at once.
            idleUntil(d.className) { d.className in shown }
        }
    }

    @Test
    fun everyDialogAndItemLayoutInflates() {
        // No user is registered, so this starts on login; the activity only supplies the inflater
        // and the theme.
        val activity = launchApp()
        val parent = FrameLayout(activity)
        // Layout names become binding class names, for example item_a_b gives ItemABBinding. A
        // layout with no such class is dropped by getOrNull and is not counted.
        val inflated = R.layout::class.java.fields.map { it.name }
            .filter { name -> listOf("dialog_", "item_", "panel_", "layout_").any { name.startsWith(it) } }
            .mapNotNull { name ->
                val binding = name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) } + "Binding"
                runCatching { Class.forName("org.pelsabex.tt.TTAppAndroid.databinding.$binding") }.getOrNull()
            }
            .onEach {
                // inflate is static, hence the null receiver. attachToParent is false, so parent
                // only supplies layout params. A failure arrives wrapped in
                // InvocationTargetException.
                it.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, activity.layoutInflater, parent, false)
            }
        // Counts only the layouts that had a binding class and inflated without throwing.
        assertTrue(inflated.size >= 17)
    }
}
