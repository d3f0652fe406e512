package app.mainscreen

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.deeplink.TitledScreen
import de.silkcode.lookup.R

// The main screen's destinations. Each shows, for now, its title and a way back; the screens of the
// jobs still to come replace them.

@Composable
fun AnnotationFiltersScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_annotation_filters, modifier, navController)

@Composable
fun AnnotationFolderScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_annotation_folder, modifier, navController)

@Composable
fun AnnotationScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_annotation, modifier, navController)

@Composable
fun AnnotationsScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_annotations, modifier, navController)

@Composable
fun HtmlMediaScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_html_media, modifier, navController)

@Composable
fun HtmlReaderScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_html_reader, modifier, navController)

@Composable
fun HtmlSearchScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_html_search, modifier, navController)

@Composable
fun ImageScreen(modifier: Modifier, navController: NavHostController, encodedUrl: String) = TitledScreen(R.string.title_image, modifier, navController)

@Composable
fun LibrarySearchHelpScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_library_search_help, modifier, navController)

@Composable
fun LibrarySearchScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_library_search, modifier, navController)

@Composable
fun MediaFileScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_media_file, modifier, navController)

@Composable
fun MediaFolderTeaserScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_media_folder_teaser, modifier, navController)

@Composable
fun NewsDetailsScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_news_details, modifier, navController)

@Composable
fun NewsScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_news, modifier, navController)

@Composable
fun PageShareScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_page_share, modifier, navController)

@Composable
fun PdfReaderScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_pdf_reader, modifier, navController)

@Composable
fun PdfSearchScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_pdf_search, modifier, navController)

@Composable
fun ReaderContentScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_reader_content, modifier, navController)

@Composable
fun ReaderSearchHelpScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_reader_search_help, modifier, navController)

@Composable
fun VideoScreen(modifier: Modifier, navController: NavHostController, encodedUrl: String) = TitledScreen(R.string.title_video, modifier, navController)

/** The PDF the route names, by the title the route gives it. */
@Composable
fun PdfViewerScreen(modifier: Modifier, title: String, uri: Uri, navController: NavHostController) =
    TitledScreen(title, modifier, navController)
