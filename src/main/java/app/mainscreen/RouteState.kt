package app.mainscreen

import android.os.Parcel
import android.os.Parcelable

// Класс для хранения текущего и последнего маршрута
data class RouteState(
    val currentRoute: String? = null,
    private val lastRoute: String? = null,
) : Parcelable {

    // При десериализации данных нашего класса, создаем новый объект RouteState с использованием данных из Parcel
    constructor(parcel: Parcel) : this(
        currentRoute = parcel.readString(),
        lastRoute = parcel.readString()
    )

    // Метод для сериализации данных нашего состояния в Parcel
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The write order must match the read order in the Parcel constructor: currentRoute first,
        // then lastRoute.
        writeString(currentRoute)
        writeString(lastRoute)
    }

    override fun describeContents(): Int = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RouteState> = object : Parcelable.Creator<RouteState> {

            override fun createFromParcel(parcel: Parcel) = RouteState(parcel)

            override fun newArray(size: Int): Array<RouteState?> = arrayOfNulls(size)

        }

    }

}
