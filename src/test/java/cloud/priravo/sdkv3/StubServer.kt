package cloud.priravo.sdkv3

import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Starts stubs/GatewayStub.java once, on a free port of 127.0.0.1, and points the SDK at it
 * through the cloud.priravo.baseUrl setting. The stub's log lines are echoed with a prefix.
 */
object StubServer {
    /** The stub's request lines, in order: method, path, status, X-aid. */
    val log: MutableList<String> = CopyOnWriteArrayList()

    /**
     * Lazy: the first read starts the process and sets cloud.priravo.baseUrl. Later reads get the
     * same URL without a new start.
     */
    val baseUrl: String by lazy {
        // The socket is closed at once, and only its free port number is handed to the child
        // process.
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        // The source path is relative, so the tests must run from the project root.
        val process = ProcessBuilder(java, "stubs/GatewayStub.java", port.toString())
            .redirectErrorStream(true)
            .start()
        // Stops the child process when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val output = process.inputStream.bufferedReader()
        // Blocks until the listening line, which is printed after server.start(), so requests are
        // accepted once this returns. Null means the process ended first.
        println("[stub] " + (output.readLine() ?: error("the stub did not start")))
        // A daemon thread never keeps the JVM alive. Lines reach log only after their requests, so
        // callers use awaitLog.
        thread(isDaemon = true) { output.forEachLine { log.add(it); println("[stub] $it") } }
        "http://127.0.0.1:$port/api/v2/sdk/gateways".also { System.setProperty("cloud.priravo.baseUrl", it) }
    }

    /** Waits up to five seconds for the stub to log a line holding every part; false if none does. */
    fun awaitLog(vararg parts: String): Boolean {
        val deadline = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < deadline) {
            // All parts must appear within a single line.
            if (log.any { line -> parts.all { it in line } }) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Every analytics body the stub received for this key, as one JSON array. */
    fun analyticsReceived(apiKey: String): String = URL("$baseUrl/$apiKey/analytics.json").readText()
}
