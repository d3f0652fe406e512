package app.mainscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.deeplink.TitledScreen
import de.silkcode.lookup.R

// The main screen's destinations. Each shows, for now, its title and a way back; the screens of the
// jobs still to come replace them.

@Composable
fun AboutScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_about, modifier, navController)

@Composable
fun CategoriesScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_categories, modifier, navController)

@Composable
fun CategoryScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_category, modifier, navController)

@Composable
fun CreateCategoryScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_create_category, modifier, navController)

@Composable
fun LanguagesScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_languages, modifier, navController)

@Composable
fun LegalScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_legal, modifier, navController)

@Composable
fun MenuScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_menu, modifier, navController)

@Composable
fun NewsDetailsScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_news_details, modifier, navController)

@Composable
fun NewsScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_news, modifier, navController)

@Composable
fun PrintShopScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_print_shop, modifier, navController)

@Composable
fun PurchaseScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_purchase, modifier, navController)

@Composable
fun ThemeScreen(modifier: Modifier, navController: NavHostController) = TitledScreen(R.string.title_theme, modifier, navController)
