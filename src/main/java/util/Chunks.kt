package util

/** How many ids one request of a chunked download carries. */
const val CHUNK_SIZE = 50

/** The end (exclusive) of the chunk of ids starting at [start] in a list of [size] ids. */
fun nextChunkEnd(start: Int, size: Int): Int = minOf(start + CHUNK_SIZE, size)
