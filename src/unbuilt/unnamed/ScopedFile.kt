/*
 * Subclasses MGP, passing its file, optional other file and reason unchanged.
 */
package unnamed

import java.io.File

class ScopedFile(
    file: File,
    other: File?,
    reason: String?
) : MGP(file, other, reason)
