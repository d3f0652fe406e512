package app.model

/** What opens the app's tabs: a signed-in reader, or a signed-in reader with a valid product access key. */
enum class AccessMode { ACCOUNT_REQUIRED_FOR_ACCESS, PAK_REQUIRED_FOR_ACCESS }
