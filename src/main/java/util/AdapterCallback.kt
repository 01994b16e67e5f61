package util

/** What an adapter may tell its creator; the adapters here keep none. */
interface AdapterCallback
