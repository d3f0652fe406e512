package result

import app.error.AppError
import okhttp3.ResponseBody

/** The outcome of a load: its value, or the error that stopped it. */
sealed class LoadResult<out T> {
    data class LoadResultSuccess<out T>(val value: T) : LoadResult<T>()
    data class LoadResultError<out T>(val error: AppError) : LoadResult<T>()
}

fun <T> success(data: T): LoadResult<T> = LoadResult.LoadResultSuccess(data)

fun <T> loadSuccess(value: T): LoadResult<T> = LoadResult.LoadResultSuccess(value)

fun <T> loadError(error: AppError): LoadResult<T> = LoadResult.LoadResultError(error)

/** The same outcome with the value dropped. */
fun LoadResult<*>.toUnitResult(): LoadResult<Unit> = when (this) {
    is LoadResult.LoadResultSuccess -> LoadResult.LoadResultSuccess(Unit)
    is LoadResult.LoadResultError -> LoadResult.LoadResultError(error)
}

/** The same outcome with the value dropped, a successful response's body closed first. */
fun LoadResult<ResponseBody>.closeBody(): LoadResult<Unit> {
    if (this is LoadResult.LoadResultSuccess) value.close()
    return toUnitResult()
}

@JvmName("unitResultOf")
fun toUnitResult(result: LoadResult<*>): LoadResult<Unit> = result.toUnitResult()

fun LoadResult<*>.toEmptyResult(): LoadResult<Unit> = toUnitResult()
