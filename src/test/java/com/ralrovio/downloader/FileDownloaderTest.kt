/*
 * Checks FileDownloader's helpers against real files in a JUnit temporary folder, so every case
 * reads and writes disk. Each test builds its own app root with an assets folder, calls one helper
 * and checks both the return value and the file contents.
 */
package com.ralrovio.downloader

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class FileDownloaderTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val mb = 1024 * 1024

    @Test
    fun downloadFileSavesIntoAssets() {
        val source = tmp.newFile("source.txt").apply { writeText("hello") }
        val root = tmp.newFolder("app")
        File(root, "assets").mkdir()
        val url = source.toURI().toString()

        // The root is padded with spaces and the URL is a file URI, yet the saved path is the
        // unpadded root's assets folder.
        val saved = FileDownloader.downloadFile(" ${root.path} ", url, "got.txt")
        assertEquals(File(root, "assets/got.txt").absolutePath, saved)
        assertEquals("hello", File(saved).readText())
        // A name containing ".." gives an empty string instead of a path.
        assertEquals("", FileDownloader.downloadFile(root.path, url, "../x"))
    }

    @Test
    fun saveFileFromResourcesCopiesCheckinFile() {
        val root = tmp.newFolder("app")
        File(root, "assets/checkin-files").mkdirs()
        File(root, "assets/checkin-files/in.txt").writeText("checkin")
        File(root, "assets/x").writeText("outside")
        val target = File(tmp.root, "out.txt")

        assertEquals(1, FileDownloader.saveFileFromResources(root.path, target.path, "in.txt"))
        assertEquals("checkin", target.readText())
        // "../x" would reach assets/x, which exists, so this 0 shows the name itself is refused.
        assertEquals(0, FileDownloader.saveFileFromResources(root.path, target.path, "../x"))
        assertEquals(0, FileDownloader.saveFileFromResources(root.path, target.path, "missing.txt"))
    }

    @Test
    fun getFileContentReadsOnlyUnderTwoMb() {
        val small = tmp.newFile().apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Exactly 2 MB is rejected, so the limit is strictly below it.
        val big = tmp.newFile().apply { writeBytes(ByteArray(2 * mb)) }

        assertArrayEquals(byteArrayOf(1, 2, 3), FileDownloader.getFileContent(small.path))
        assertNull(FileDownloader.getFileContent(big.path))
    }

    @Test
    fun getFileSizeGivesMb() {
        val file = tmp.newFile().apply { writeBytes(ByteArray(3 * mb + mb / 2)) }

        // 3670016 bytes divided by 1048576 is exactly 3.5, so a zero delta holds.
        assertEquals(3.5, FileDownloader.getFileSize(file.path), 0.0)
    }
}
