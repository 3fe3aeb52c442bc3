// Stand-in for com.google.common.util.concurrent.ListenableFuture (renamed): the served future it wraps does the work.
package `in`.pelravex.mobileriskmanager

class ListenableFuture<V>(val real: com.google.common.util.concurrent.ListenableFuture<V>) :
    com.google.common.util.concurrent.ListenableFuture<V> by real
