// Stand-in for the wallpaper site, which can't be reached here. Each folder under root is a
// gallery: its page lists the folder's images as <img class="wimg">, and the images are served too.
// A missing gallery or image is a 404.
package wallpapersite

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class WallpaperSite(root: File) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val address = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val file = File(root, path)
            val body = when {
                file.isDirectory -> file.listFiles()!!.sorted()
                    .joinToString("\n", "<html><body>\n", "\n</body></html>") { "<img class=\"wimg\" src=\"$path/${it.name}\">" }
                    .toByteArray()
                file.isFile -> file.readBytes()
                else -> null
            }
            if (file.isDirectory) exchange.responseHeaders.add("Content-Type", "text/html")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
