package cloud.priravo.sdkv3

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import cloud.priravo.sdkv3.config.AndroidConfig
import cloud.priravo.sdkv3.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LifecycleTest {
    @Test
    fun lifecycleIsForegroundWhileAnActivityIsStarted() {
        val app = RuntimeEnvironment.getApplication()
        // An app's start-up runs ProcessLifecycleInitializer through androidx.startup; Robolectric
        // runs no start-up, and the initializer only starts when it is among the discovered ones.
        val initializer = AppInitializer.getInstance(app)
        // mDiscovered is a private AppInitializer field, so this reflection depends on that
        // library's internals.
        @Suppress("UNCHECKED_CAST")
        val discovered = AppInitializer::class.java.getDeclaredField("mDiscovered")
            .apply { isAccessible = true }.get(initializer) as MutableSet<Class<*>>
        discovered.add(ProcessLifecycleInitializer::class.java)
        initializer.initializeComponent(ProcessLifecycleInitializer::class.java)

        val sdk = SharedEntryPoint.getInstance(AndroidConfig(app, app.getSharedPreferences("sdk", Context.MODE_PRIVATE)))
        // With no activity started, the process owner reports BACKGROUND.
        assertEquals(Lifecycle.BACKGROUND, sdk.getLifecycle())
        // setup() runs create, start and resume, which moves the process owner to started.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(Lifecycle.FOREGROUND, sdk.getLifecycle())
        // The process owner reports background only after stop, not after pause alone.
        activity.pause().stop()
        // The process owner reports the stop after a short delay on the main looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(Lifecycle.BACKGROUND, sdk.getLifecycle())
    }
}
