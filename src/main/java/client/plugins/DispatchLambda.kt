/*
 * Packs many unrelated one-argument callbacks into one class: the integer kind chosen at
 * construction picks a branch in invoke, and captured supplies the object that branch works on.
 * Branches that receive a Throwable forward to the invoke(Throwable?) overload, which acts as a
 * completion handler that cancels, closes or releases the captured object. Branches that receive a
 * ClassSerialDescriptorBuilder forward to buildDescriptor. Integer arguments for kinds 15 and 17
 * go to describeElement. Each branch casts captured without checking, so the kind and the captured
 * object's type must match, or a ClassCastException is thrown.
 */
@file:OptIn(InternalSerializationApi::class)

package client.plugins

import builtins.SingletonSerializer
import builtins.TripleSerializer
import features.DefaultResponseValidation
import features.Plugin
import features.ValidatorConfig
import handles.ReleasableHandle
import io.ktor.util.AttributeKey
import io.ktor.util.Attributes
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.close
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import resources.Releasable
import java.io.Closeable
import serializers.BaseClassSerializer

/**
 * One-argument lambda whose behaviour is chosen by [kind]; [captured] is the value it closes over.
 */
class DispatchLambda(@JvmField val kind: Int, @JvmField val captured: Any?) : Lambda<Any?>(1), (Any?) -> Any? {

    /** Describes the element at [index] as "name: serialName". */
    fun describeElement(index: Int): String {
        val captured = this.captured
        return when (kind) {
            15 -> {
                val descriptor = captured as SerialDescriptor
                // Both branches build the same text: an element 0 named "id" whose descriptor's
                // serialName is "kotlin.Int" gives "id: kotlin.Int" for index 0.
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
            else -> {
                val descriptor = captured as SerialDescriptor
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun buildDescriptor(builder: ClassSerialDescriptorBuilder) {
        val captured = this.captured
        // Kind 14 describes a polymorphic value as a string "type" element plus a contextual
        // "value" element. Kind 16 only copies annotations, so it adds no elements. Every other
        // kind, including 18, lists the three components of a triple in first, second, third
        // order.
        when (kind) {
            14 -> {
                builder.element("type", String.serializer().descriptor)
                val serializer = captured as BaseClassSerializer
                // simpleName is read through a cast to ClassReference, so baseClass must be that
                // KClass implementation or the cast throws; for a base class Shape the element's
                // serial name is "kotlinx.serialization.Polymorphic<Shape>".
                builder.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + (serializer.baseClass as kotlin.jvm.internal.ClassReference).simpleName + ">",
                        SerialKind.CONTEXTUAL,
                        *arrayOf<SerialDescriptor>(),
                        builder = {}
                    )
                )
                // The class-level annotations of the descriptor are taken from the serializer.
                builder.annotations = serializer.annotations
            }
            16 -> {
                builder.annotations = (captured as SingletonSerializer).annotations as List<Annotation>
            }
            else -> {
                val serializer = captured as TripleSerializer
                builder.element("first", serializer.firstSerializer.descriptor)
                builder.element("second", serializer.secondSerializer.descriptor)
                builder.element("third", serializer.thirdSerializer.descriptor)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val captured = this.captured
        // Kinds 0, 2, 3, 4, 8 and 9 treat the argument as a completion cause and return Unit.
        // Kinds 14, 16 and 18 fill a descriptor builder, and 15 and 17 describe an element. Any
        // kind not listed ignores the argument and returns captured as a serializer.
        return when (kind) {
            0 -> {
                invoke(value as Throwable?)
                Unit
            }
            1 -> {
                val client = value as Client
                // The registry is a concurrent Attributes stored on the client under this key and
                // created only on first use, so later installs through this branch reuse it.
                val key = AttributeKey<Attributes>("ApplicationPluginRegistry")
                val factory = { Attributes(concurrent = true) }
                val registry = client.attributes.computeIfAbsent(key, factory)
                val configurations = client.config.pluginConfigurations
                val plugin = captured as Plugin
                // The !! makes a plugin with no registered configuration block fail with
                // NullPointerException before anything is prepared or installed.
                val configure = configurations.get(plugin.key)!!
                val prepared = plugin.prepare(configure as (Any?) -> Unit)
                // The prepared instance goes into the registry only after install returns, so a
                // plugin whose install throws is not recorded.
                plugin.install(prepared, client)
                registry.put(plugin.key, prepared)
                Unit
            }
            2 -> {
                invoke(value as Throwable?)
                Unit
            }
            3 -> {
                invoke(value as Throwable?)
                Unit
            }
            4 -> {
                invoke(value as Throwable?)
                Unit
            }
            5 -> {
                val validator = value as ValidatorConfig
                // expectSuccess is copied from the captured client config before the default
                // validation is appended to the end of the validator list.
                validator.expectSuccess = (captured as ClientConfig).expectSuccess
                val validation = DefaultResponseValidation(2, null)
                validator.responseValidators.add(validation)
                Unit
            }
            6 -> {
                // The number is narrowed to a byte, and the formatter prints a negative Byte as
                // its unsigned value. So 10 becomes "0a" and 255 (byte -1) becomes "ff", and each
                // call appends exactly two characters.
                val byteValue = (value as Number).toByte()
                (captured as StringBuilder).append(String.format("%02x", byteValue))
                Unit
            }
            7 -> {
                // The absolute get below reads without moving the position, and it needs at least
                // one remaining byte or it throws IndexOutOfBoundsException; the position is set
                // through Buffer so the call binds to the base-class method.
                val buffer = value as ByteBuffer
                // Skips a line feed at the current position and records that one was seen.
                if (buffer.get(buffer.position()) == 10.toByte()) {
                    (buffer as Buffer).position(buffer.position() + 1)
                    (captured as kotlin.jvm.internal.Ref.BooleanRef).element = true
                }
                Unit
            }
            8 -> {
                invoke(value as Throwable?)
                Unit
            }
            9 -> {
                invoke(value as Throwable?)
                Unit
            }
            // Comparing by identity keeps a collection that contains itself from recursing forever
            // while it is printed.
            10 -> if (value === captured) "(this Collection)" else value.toString()
            11 -> {
                requireNotNull(value)
                throw NullPointerException()
            }
            12 -> {
                val line = value as String
                // The captured prefix goes first: prefix "> " and line "abc" give "> abc".
                StringBuilder().append(captured as String).append(line).toString()
            }
            13 -> {
                val range = value as IntRange
                val sequence = captured as CharSequence
                // IntRange.last is inclusive and subSequence's end is exclusive: the range
                // 2..4 gives subSequence(2, 5).
                val end = range.last + 1
                sequence.subSequence(range.first, end).toString()
            }
            14 -> {
                buildDescriptor(value as ClassSerialDescriptorBuilder)
                Unit
            }
            15 -> describeElement((value as Number).toInt())
            16 -> {
                buildDescriptor(value as ClassSerialDescriptorBuilder)
                Unit
            }
            17 -> describeElement((value as Number).toInt())
            18 -> {
                buildDescriptor(value as ClassSerialDescriptorBuilder)
                Unit
            }
            else -> captured as KSerializer<*>
        }
    }

    /**
     * Kinds 0 and 2 and the fallback act only when cause is non-null. Kinds 3, 4 and 8 run whether
     * or not there is a cause.
     */
    fun invoke(cause: Throwable?) {
        val captured = this.captured
        when (kind) {
            0 -> if (cause != null) {
                (captured as Client).scope.cancel()
            }
            // Only the message of cause is carried into the new CancellationException; the cause
            // object itself is not attached.
            2 -> if (cause != null) {
                (captured as Job).cancel(CancellationException(cause.message))
            }
            // The safe call skips closing when captured is null.
            3 -> (captured as Closeable?)?.close()
            4 -> (captured as Releasable as ReleasableHandle).release()
            // A null cause closes the channel normally; a non-null one closes it with that error.
            8 -> (captured as ByteWriteChannel).close(cause)
            else -> if (cause != null) {
                (captured as io.ktor.utils.io.jvm.javaio.c_2).b.resumeWith(Result.failure(cause))
            }
        }
    }
}
