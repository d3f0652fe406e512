/*
 * Holds one serializable record of a version's metadata: titles, edition, sale and print flags,
 * page count, per-format sizes and a VersionType.
 */
package app.remote.dto

import app.model.VersionType
import kotlinx.serialization.Serializable

/**
 * Properties with defaults are optional when decoding, so absent nullable fields become null;
 * properties without defaults, such as id, svgVersion and formatSizes, must be present or decoding
 * fails.
 */
@Serializable
data class VersionMetadataDTO(
    val id: Long,
    val title: String,
    val titleShort: String,
    val subtitle: String? = null,
    val description: String? = null,
    val extension: String? = null,
    val edition: String? = null,
    val editionShort: String,
    val authors: String? = null,
    val isbn: String? = null,
    val shopUrl: String? = null,
    val svgVersion: Int,
    val toSale: Boolean,
    val toSaleSvg: Boolean,
    val pod: Boolean,
    val numberOfPages: Long,
    val pdfSize: Long? = null,
    val svgSize: Long? = null,
    val trialPdfSize: Long? = null,
    val trialSvgSize: Long? = null,
    val formatSizes: List<FormatSize>,
    val printShop: Boolean,
    val publisherName: String,
    val language: String,
    val series: String? = null,
    val type: VersionType
)
