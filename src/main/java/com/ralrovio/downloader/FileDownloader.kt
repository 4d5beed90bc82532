package com.ralrovio.downloader

import com.ralrovio.logger.Logger
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

object FileDownloader {

    private val logger = Logger(this::class.simpleName!!)

    /** Download a file from a given URL and save it on a given path */
    fun downloadFile(resourcesPath: String, url: String, fileName: String): String {
        // Stays empty on any failure, including a rejected file name.
        var savedFilePath = ""
        try {
            // Download a file from url
            val savePath = resourcesPath.trim()
            val fileToSave = File("$savePath/assets/$fileName")
            if (!isInsideFolder(File("$savePath/assets"), fileToSave)) {
                throw IllegalArgumentException("Invalid file name: $fileName")
            }
            URL(url).openStream().use { input ->
                Files.copy(input, Paths.get(fileToSave.absolutePath), StandardCopyOption.REPLACE_EXISTING)
            }

            savedFilePath = fileToSave.absolutePath
        } catch (ex: Throwable) {
            logger.w(ex, "Error downloading file")
        }
        return savedFilePath
    }

    /** Copy a bundled check-in file to a given path; returns 1 on success, 0 otherwise */
    fun saveFileFromResources(resourcesPath: String, pathToSave: String, fileName: String): Int{
        val savePath = resourcesPath.trim()
        val checkinFile = File("$savePath/assets/checkin-files/$fileName")
        val savedFile = File(pathToSave)
        if (!isInsideFolder(File("$savePath/assets/checkin-files"), checkinFile)) {
            return 0
        }
        return if(checkinFile.exists()){
            checkinFile.copyTo(savedFile, overwrite = true)
            if(savedFile.exists()) 1 else 0
        } else {
            0
        }
    }

    /** Read a file from a given path saved locally */
    fun getFileContent(path: String): ByteArray? {
        // Whole-number division means only files under 2097152 bytes are read. A missing file
        // reports length 0, so it passes the check, but the read then throws and null is returned.
        return try {
            //Only read files smaller than 2MB
            if (File(path).length().div(1024*1024) < 2) {
                Files.readAllBytes(Paths.get(path))
            } else null
        } catch (ex: Throwable) {
            logger.w(ex)
            null
        }
    }

    fun getFileSize(path: String): Double{
        val file = File(path)
        // 3145728 bytes gives 3.0; a missing file gives 0.0.
        return  file.length().toDouble().div(1024*1024)
    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        val folderPath = folder.canonicalFile.toPath()
        val filePath = file.canonicalFile.toPath()
        // Canonical paths resolve ".." and symlinks, and Path.startsWith compares whole name
        // elements, so "assets2" does not count as inside "assets". The folder itself is rejected,
        // which stops an empty or "." file name.
        return filePath.startsWith(folderPath) && filePath != folderPath
    }
}
