/*
 * Loads a learning-center overview from the repository and publishes it to observers as one
 * immutable UI state. Construction starts the first load, and retry simply repeats it. Each load
 * first emits a loading state. It then replaces that state wholesale, with either the data or an
 * error message resolved against the application context. The companion factory takes the
 * repository from the application's container.
 */
package org.pelsabex.tt.TTAppAndroid.ui.learning

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import org.pelsabex.tt.TTAppAndroid.TTAppApplication
import org.pelsabex.tt.TTAppAndroid.data.repository.LearningCenterRepository
import org.pelsabex.tt.TTAppAndroid.util.Resource
import kotlinx.coroutines.launch

class LearningCenterViewModel(
    private val application: Application,
    private val repository: LearningCenterRepository
) : ViewModel() {

    private val _uiState = MutableLiveData(LearningCenterUiState())

    val uiState: LiveData<LearningCenterUiState> = _uiState

    init {
        loadOverview()
    }

    fun loadOverview() {
        viewModelScope.launch {
            // Emitting a fresh state here clears any earlier overview and error before the request
            // runs.
            _uiState.value = LearningCenterUiState(isLoading = true, errorMessage = null)
            // A Loading result leaves the loading state from the previous step in place.
            when (val resource = repository.getOverview()) {
                is Resource.Loading -> Unit
                is Resource.Success -> {
                    _uiState.value = LearningCenterUiState(
                        overview = resource.data,
                        isLoading = false
                    )
                }
                is Resource.Error -> {
                    // The error state carries no overview, so stale data is dropped rather than
                    // shown beside the message.
                    _uiState.value = LearningCenterUiState(
                        isLoading = false,
                        errorMessage = resource.resolveMessage(application)
                    )
                }
            }
        }
    }

    fun retry() {
        loadOverview()
    }

    companion object {
        fun factory(application: Application): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    // This cast throws if the application is not a TTAppApplication.
                    val container = (application as TTAppApplication).container
                    LearningCenterViewModel(
                        application = application,
                        repository = container.learningCenterRepository
                    )
                }
            }
        }
    }
}
