package app.cache

/** The app's cache, handed to the database factory when the database is opened. */
class CacheStore
