/*
 * Returns the pages sorted by ascending number; equal numbers keep their incoming order.
 */
package app.model

fun VersionWithPagesEntity.sortPages() = pages.sortedWith { page1, page2 -> compareValues(page1.number, page2.number) }
