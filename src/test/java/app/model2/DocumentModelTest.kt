/*
 * Tests model rules that need no Android classes: which variant a version prefers, how variants
 * are built from library labels and version metadata, and how a LoadResult becomes a Unit result.
 * The pdf, html and version helpers fill every other constructor argument with fixed values. As a
 * result, each assertion turns only on ownership, trial and loading status, or on the labels and
 * sizes given.
 */
package app.model2

import app.error.AppError
import app.model.VersionVariantEntity
import app.remote.dto.LibraryDto
import app.remote.dto.LibraryDto.LabelDto
import app.remote.dto.FormatSize
import app.remote.dto.VersionMetadataDTO
import app.model.VersionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import result.LoadResult
import result.toUnitResult

class DocumentModelTest {

    /**
     * Fixes the page count at 10 and the other arguments, so only ownership, trial and status
     * differ.
     */
    private fun pdf(own: Boolean, trial: Boolean, status: LoadingStatus) =
        DocumentVariant.PdfVariant(1, own, trial, null, null, status, 10, 0)

    private fun html(own: Boolean, trial: Boolean, status: LoadingStatus) =
        DocumentVariant.HtmlVariant(1, own, trial, null, null, status, null)

    private fun version(vararg variants: DocumentVariant) = DocumentVersion(
        1, 2, 1, false, false, "Title", "T", null, null, null, null, "1st", null, null, null,
        false, false, false, "Publisher", "de", null, DocumentType.BOOK, false, CoverLoadingStatus.NONE, variants.toList(),
    )

    @Test
    fun preferredVariantPrefersDownloadedThenPdf() {
        // An owned downloaded HTML variant beats an available PDF that is not downloaded.
        val ownedSimpleHtml = html(own = true, trial = false, status = LoadingStatus.LinkKindSimple)
        assertEquals(ownedSimpleHtml, version(pdf(false, true, LoadingStatus.LinkKindComplex), ownedSimpleHtml).preferredVariant)
        // Among equals the PDF wins.
        val pdf = pdf(true, false, LoadingStatus.LinkKindComplex)
        assertEquals(pdf, version(html(true, false, LoadingStatus.LinkKindComplex), pdf).preferredVariant)
    }

    @Test
    fun variantsAreCreatedFromLibraryLabelsAndSizes() {
        val library = LibraryDto(7, listOf(LabelDto(DocumentLinkType.LinkKind.PDF, own = true, trial = false),
            LabelDto(DocumentLinkType.LinkKind.HTML, own = false, trial = true)))
        val metadata = VersionMetadataDTO(
            id = 7, title = "T", titleShort = "T", editionShort = "1", svgVersion = 1, toSale = false,
            toSaleSvg = false, pod = false, numberOfPages = 0, formatSizes = listOf(FormatSize(DocumentLinkType.LinkKind.PDF, 100, 10)),
            printShop = false, publisherName = "P", language = "de", type = VersionType.BOOK,
        )
        // One variant per label, PDF then HTML as labelled, each with the complex loading status;
        // the PDF takes size 100 from its formatSizes entry.
        val all = VersionVariantEntity.createVariants(library, metadata)
        assertEquals(listOf(Format.PDF, Format.HTML), all.map { it.format })
        assertEquals(100L, all[0].size)
        assertEquals(null, all[0].numberOfPages) // 0 pages are stored as unknown
        assertTrue(all.all { it.loadingStatus == LoadingStatus.LinkKindComplex })
        // With only HTML in the set, only the HTML label yields a variant.
        assertEquals(listOf(Format.HTML), VersionVariantEntity.createVariants(library, metadata, setOf(DocumentLinkType.LinkKind.HTML)).map { it.format })
        val variant = all[0].toVariant() as DocumentVariant.PdfVariant
        // The unknown page count becomes 0 on the PdfVariant.
        assertEquals(0L, variant.numberOfPages)
    }

    @Test
    fun unitResultKeepsTheError() {
        // A success's value is replaced by Unit, while an error keeps its AppError.
        assertEquals(LoadResult.LoadResultSuccess(Unit), LoadResult.LoadResultSuccess("x").toUnitResult())
        val error = LoadResult.LoadResultError<String>(AppError.Io).toUnitResult()
        assertEquals(AppError.Io, (error as LoadResult.LoadResultError).error)
    }
}
