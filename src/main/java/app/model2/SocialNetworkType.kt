package app.model2

/** How a social network vouches for a reader: with a token of its own, or with the reader's credentials there. */
enum class SocialNetworkType { TOKEN, CREDENTIALS }
