package model

/** How a drawn shape is painted. */
enum class Style { OUTLINE, FILLED }
